#!/usr/bin/env bash
# Unpacks the AAR libraries copied to target/aars and runs Debian's aapt over the app's
# and the libraries' resources: R classes into target/generated-sources/aapt, the resource
# package Robolectric loads into target/resources.ap_. Usage: bash build/aapt.sh FRAMEWORK_RES_APK
set -e
fw=$1; t=target; a=$t/aars
mkdir -p $a/x $t/classes $t/test-classes $t/generated-sources/aapt
pk=com.rendara:com.garnonix; res=()
for f in $a/main/*.aar $a/test/*.aar; do
  n=$(basename "$f" .aar); d=$a/x/$n; out=$t/classes
  case "$f" in $a/test/*) out=$t/test-classes;; esac
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'; done
  [ $out = $t/test-classes ] && continue
  if [ -d "$d/res" ]; then
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pk=$pk:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res "${res[@]}" \
  "${assets[@]}" --extra-packages $pk -J $t/generated-sources/aapt -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.market20282
CONF
