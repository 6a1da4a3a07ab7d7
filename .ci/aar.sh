#!/usr/bin/env bash
# Run by Maven: unpacks the AARs copied into target/aar (main) or target/taar (test); their classes
# go into target/classes or target/test-classes. For main, Debian's aapt then builds the resources
# (target/resources.ap_) and the libraries' R classes, and Robolectric's test_config.properties.
set -e
cd target
if [ "$1" = test ]; then from=taar to=test-classes; else from=aar to=classes; fi
for f in $from/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $to; done
done
[ "$1" = test ] && exit 0
sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' aar/*/res/values/values.xml
r=generated-sources/r; mkdir -p $r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res \
  $(for d in aar/*/res; do echo -S $d; done) \
  --extra-packages $(for d in aar/*/; do [ ! -s $d/R.txt ] || sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml; done | paste -sd:) \
  -J $r -F resources.ap_
rm $r/ru/ixrovio/app/R.java
t=test-classes/com/android/tools; mkdir -p $t
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=ru.ixrovio.app\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > $t/test_config.properties
