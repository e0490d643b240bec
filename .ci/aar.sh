#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <build dir>/aar (their classes go beside the app's),
# then runs Debian's aapt over the app's and the AARs' resources to make the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}   # the build directory
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out="$T/classes"
    case "$name" in androidx.test.*) out="$T/test-classes" ;; esac  # Robolectric's own test AARs
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    touch "$dir"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$dir/res" ] && [ -n "$pkg" ] && pkgs+=("$pkg")
done
# assets, merged as a device build merges them (the AARs' first, the app's over them)
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
for a in "$T"/aar-x/*/assets; do [ -d "$a" ] && cp -r "$a/." "$T/merged-assets/"; done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"
extra=$(printf '%s:' "${pkgs[@]}" com.bluetooth.chealth com.bannerlayout)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A "$T/merged-assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "${extra%:}" \
  -F "$T/resources.ap_"
