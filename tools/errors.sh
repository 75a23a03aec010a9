#!/usr/bin/env bash
# errors.sh [mvn goal] : compiles and prints each compiler error once, with paths from the project root.
mvn -B -q -o ${1:-compile} 2>&1 | grep -E '^\[ERROR\] /.*: \(|^e: |ERROR.*\.java:\[' | sed -E 's#^\[ERROR\] ##; s#^e: ##; s#file://##; s#.*/target/selected-src/##' | sort -u
