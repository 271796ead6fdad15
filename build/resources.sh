#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), and links their resources with the app's through Debian's aapt2.
# R classes go to target/generated-sources/r; Robolectric finds the linked APK through
# com/android/tools/test_config.properties on the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/res-zips $T/generated-sources/r $T/test-classes/com/android/tools
rm -rf $T/aar-x && mkdir -p $T/aar-x
packages=() ; links=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d $T/classes; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f $T/res-zips/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/res-zips/$name.zip
    links+=(-R $T/res-zips/$name.zip)
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.cardview's R is the first commit's src/main/java/androidx/cardview/R.java
  [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
done
app=com.teltetix.ugobuddy
rm -f $T/res-zips/app.zip && aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
sed "s/APP_PACKAGE/$app/" build/stable-ids.txt > $T/stable-ids.txt
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml "${links[@]}" -R $T/res-zips/app.zip \
  --auto-add-overlay --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --stable-ids $T/stable-ids.txt -A src/main/assets
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
