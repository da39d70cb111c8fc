#!/bin/sh
# Build step run by Maven (exec-maven-plugin): puts the AARs in target/dependency onto the class path,
# makes the R classes with Debian's aapt and tells Robolectric where the app's resources are.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes/com/android/tools
res= pkgs=
for a in dependency/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  [ -d "$d/res" ] || continue
  # Debian's aapt knows Android 10: drop API 30+ folders and attributes, and write ids as items
  rm -rf "$d"/res/*-v3[0-9]*
  find "$d/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name="\([^"]*\)"\/>/<item name="\1" type="id"\/>/g' {} +
  res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_ \
  --extra-packages "$(echo "$pkgs" | tr : '\n' | sort -u | grep . | paste -sd:)"
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.example.template\n' \
  "$PWD/app.ap_" "$PWD/../src/main/AndroidManifest.xml" > classes/com/android/tools/test_config.properties
