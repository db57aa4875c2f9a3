#!/usr/bin/env bash
# Run by Maven at process-sources: unpacks each AAR that dependency:copy-dependencies put in
# target/dependency (its classes into target/classes, its res for aapt), then makes R for the app
# and for each library package, and target/resources.ap_, which Robolectric loads.
set -euo pipefail
out=target/aars
r=target/generated-sources/r
rm -rf "$out"
mkdir -p "$out" "$r" target/classes
res=()
pkgs=()
for aar in target/dependency/*.aar; do
    d="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x META-INF/MANIFEST.MF
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$r" -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
