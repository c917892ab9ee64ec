#!/bin/bash
# Called by Maven (generate-sources) from the project dir with: <applicationId> <minSdk> <targetSdk>
# Input: target/aars.txt (dependency:list of all AARs, with scope and absolute file).
# Output: AAR classes unpacked into target/classes (test-scoped ones into target/test-classes),
#         R.java for the app + every library package in target/generated-sources/r,
#         binary resources in target/resources.ap_ and Robolectric's test_config.properties.
set -euo pipefail
APP_ID=$1 MIN_SDK=$2 TARGET_SDK=$3 T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res) pkgs=()
while IFS=: read -r g a type v scope file; do
  [ "$type" = aar ] || continue
  file=${file%% *} d=$T/aar/$g.$a out=$T/classes
  [ "$scope" = test ] && out=$T/test-classes
  unzip -qqo "$file" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d $out
  done
  [ "$scope" = test ] && continue
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done < <(sed 's/^ *//' $T/aars.txt)
sed "s/\${applicationId}/$APP_ID/g" src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay \
  --min-sdk-version $MIN_SDK --target-sdk-version $TARGET_SDK \
  -M $T/AndroidManifest.xml -I $FRAMEWORK "${res[@]}" \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $T/resources.ap_
printf 'android_resource_apk=%s\n' \
  "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
