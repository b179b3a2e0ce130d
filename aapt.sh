#!/bin/bash
# unpacks each AAR's classes into target/classes and builds R classes and the resource apk with aapt
set -e
cd "$(dirname "$0")"
t=$PWD/target; mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
for aar in $t/aars/*.aar; do
  d=${aar%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -qo $aar 'classes.jar' 'AndroidManifest.xml' 'res/*' 2>/dev/null || true)
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo $d/classes.jar -x 'META-INF/*')
  if [ -d $d/res ]; then
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  ${extra:+--extra-packages $extra} -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.priritec.app\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
