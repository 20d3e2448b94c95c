#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched into target/aar, puts their classes on the class path
# (target/classes) and links the app's and their resources with aapt into target/app.ap_ and R.java.
# Robolectric reads the linked resources through test_config.properties.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/aar-x"
res_args=() pkgs=()
for aar in "$T"/aar/*.aar; do
  x="$T/aar-x/$(basename "$aar" .aar)"
  rm -rf "$x" && mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$T/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  # The old support library (for arouter-api's ActivityCompat) shares attribute names with
  # AndroidX: only its classes are used, not its resources.
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && [[ "$(basename "$aar")" != support-* ]]; then
    # aapt of API 29 reads ids only in the <item type="id"> form.
    find "$x/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$x/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra:res:androidx.activity" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.videogo
P
