#!/usr/bin/env bash
# select-sources.sh LIST OUT : mirrors the source files that LIST names into OUT as symlinks, so
# that Kotlin and javac compile only the files LIST names.
# LIST: one glob a line, relative to the project root (`**` allowed); `!glob` leaves files out;
# `#` starts a comment.
set -euo pipefail
list=$1; out=$2; root=$(cd "$(dirname "$list")/.." && pwd)
rm -rf "$out"; mkdir -p "$out"
cd "$root"; shopt -s globstar nullglob
declare -A keep
while read -r line; do
  line=${line%%#*}; line=${line//[[:space:]]/}; [ -n "$line" ] || continue
  if [[ $line == !* ]]; then for f in ${line#!}; do unset "keep[$f]"; done
  else for f in $line; do [ -f "$f" ] && keep[$f]=1; done; fi
done < "$list"
for f in "${!keep[@]}"; do
  rel=${f#src/main/java/}; rel=${rel#stubs/java/}
  mkdir -p "$out/$(dirname "$rel")"; ln -sf "$root/$f" "$out/$rel"
done
echo "select-sources: ${#keep[@]} files"
