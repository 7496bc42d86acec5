#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aar-compile and target/aar-test, puts their classes on the compile and test class paths,
# and makes R with Debian's aapt from the app's resources and the libraries' resources.
set -euo pipefail
cd "$(dirname "$0")"
res=()
packages=()
for scope in compile test; do
  classes=target/classes
  if [ "$scope" = test ]; then classes=target/test-classes; fi
  mkdir -p "$classes"
  for aar in $(cd "target/aar-$scope" 2>/dev/null && find * -name '*.aar' | sort); do
    dir="target/aar/${aar%.aar}"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "target/aar-$scope/$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"; fi
    done
    if [ "$scope" = compile ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/app.apk
