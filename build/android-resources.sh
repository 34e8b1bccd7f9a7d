#!/bin/bash
# Unpacks the AARs that Maven copied (classes onto the class path, res/ to aapt),
# generates R with Debian's aapt and writes Robolectric's test_config.properties.
set -euo pipefail
base="$1"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
r_package=com.alibaba.game.assistant

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"

res_args=()
extra_packages=""
unpack() { # aar, classes destination, whether its res goes to aapt
  local aar="$1" dest="$2" with_res="$3" dir
  dir="$target/aar-unpacked/$(basename "$(dirname "$aar")")/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qq -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  if [ "$with_res" = yes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt misreads comments inside merged <attr> enums: drop comments
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's/<!--.*?-->//gs' {} +
    res_args+=(-S "$dir/res")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra_packages="$extra_packages${extra_packages:+:}$pkg"
  fi
}
for aar in "$target"/aars/*.aar; do [ -e "$aar" ] && unpack "$aar" "$target/classes" yes; done
for aar in "$target"/test-aars/*.aar; do [ -e "$aar" ] && unpack "$aar" "$target/test-classes" no; done
# R packages that the code imports besides the app's own
for pkg in $(cat "$base/build/r-packages" 2>/dev/null); do
  extra_packages="$extra_packages${extra_packages:+:}$pkg"
done

aapt package -f -m --auto-add-overlay --non-constant-id \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo "-A $base/src/main/assets" ) \
  --custom-package "$r_package" \
  ${extra_packages:+--extra-packages "$extra_packages"} \
  -I "$framework" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$r_package
PROPS
