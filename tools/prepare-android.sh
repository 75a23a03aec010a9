#!/usr/bin/env bash
# prepare-android.sh AAR_FILES OUT CLASSES RES MANIFEST PLATFORM_APK [AAPT]
#
# Called by the pom (exec-maven-plugin, phase generate-sources). Uses Debian's aapt (v1) and
# framework-res.apk (packages `aapt`, `android-framework-res`; both exist for amd64 and arm64).
#   AAR_FILES  dir with <group>.<artifact>.aar + .pom (dependency:copy-dependencies,
#              prependGroupId + stripVersion + copyPom)
#   OUT        output dir: aars/<name>/ (unpacked), resources.ap_, r-java/, AndroidManifest.xml, assets/
#   CLASSES    every AAR's classes.jar (+ libs/*.jar) is unzipped here (= target/classes), so the
#              AAR classes are on the compile and test class path of this same module (kotlinc
#              must then write elsewhere: see <output> in pom.xml)
#   RES        the app's res/ ; MANIFEST the app's AndroidManifest.xml
set -euo pipefail
aar_files=$1; out=$2; classes=$3; res=$4; manifest=$5; platform=$6; aapt=${7:-aapt}
command -v "$aapt" >/dev/null || { echo "ERROR: '$aapt' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$platform" ] || { echo "ERROR: $platform missing (apt-get install android-framework-res)" >&2; exit 1; }
rm -rf "$out"; mkdir -p "$out/aars" "$out/r-java" "$out/assets" "$classes"

# 1. unpack every AAR; merge its classes into CLASSES (keep META-INF/*.kotlin_module: the -ktx
#    top-level functions need them); aapt v1 does not know aapt2's <id name="x"/> shorthand
#    (lifecycle 2.3, savedstate 1.1 use it): rewrite it to <item type="id" name="x"/>.
declare -A pkg_of
for f in "$aar_files"/*.aar; do
  n=$(basename "$f" .aar); d="$out/aars/$n"
  mkdir -p "$d"; unzip -qq -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$classes"; fi
  done
  pkg_of[$n]=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
done
rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/META-INF/versions" "$classes/module-info.class"
# some AAR jars store their entries with mode 000 (harmless for root, unreadable for anyone else)
chmod -R u+rwX,go+rX "$classes" "$out/aars"

# 2. resource priority. aapt v1: with several -S the FIRST one wins (checked). So: the app first,
#    then the AARs with every library before the libraries it depends on (tsort over the POMs).
order=$(
  for p in "$aar_files"/*.pom; do
    n=$(basename "$p" .pom); [ -f "$aar_files/$n.aar" ] || continue
    echo "$n $n"
    perl -0777 -ne 's#<exclusions>.*?</exclusions>##gs; s#<dependencyManagement>.*?</dependencyManagement>##gs;
      while (m#<dependency>.*?<groupId>\s*([^<\s]+)\s*</groupId>.*?<artifactId>\s*([^<\s]+)\s*</artifactId>.*?</dependency>#gs) { print "$1.$2\n" }' "$p" |
    while read -r dep; do [ -f "$aar_files/$dep.aar" ] && echo "$n $dep" || true; done
  done | tsort
)
# R classes only for the library packages whose R some class file uses (<pkg>/R$...): 18 of 44
# here; javac time for the R classes is most of the Java compile.
used=" $(grep -rhoaE '[A-Za-z0-9_/]+/R\$[a-z]+' "$classes" | sed 's#/R\$.*##; s#/#.#g' | sort -u | tr '\n' ' ') "
sources=(-S "$res"); pkgs=(com.solrebex.basiclib com.xuexiang.xui)
for n in $order; do
  d="$out/aars/$n"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sources+=(-S "$d/res"); fi
  p=${pkg_of[$n]:-}
  if [ -n "$p" ] && [[ "$used" == *" $p "* ]]; then pkgs+=("$p"); fi
done
printf '%s\n' $order > "$out/res-order.txt"

# 3. link: resources.ap_ (arsc + compiled XML + binary manifest) and R.java for the app and every
#    AAR package (same ids; final fields, so Java `switch (id) { case R.id.x: }` compiles).
# The assets go into resources.ap_ too: Robolectric reads an app's assets from its resource APK.
if [ -d "$(dirname "$res")/assets" ]; then cp -r "$(dirname "$res")/assets/." "$out/assets/"; fi
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$platform" "${sources[@]}" \
  -J "$out/r-java" -F "$out/resources.ap_" -A "$out/assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  --min-sdk-version 21 --target-sdk-version 34 --version-code 1 --version-name 1.0
cp "$manifest" "$out/AndroidManifest.xml"
echo "aapt: linked $out/resources.ap_ ($((${#sources[@]} / 2)) res dirs, $(find "$out/r-java" -name R.java | wc -l) R classes)"
