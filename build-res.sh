#!/usr/bin/env bash
# Called by the pom: links the app's resources with those of its AAR libraries (aapt2), writes R,
# puts each AAR's classes on the class path and tells Robolectric where the linked resources are.
set -euo pipefail
t=target
rm -rf $t/aar $t/flat && mkdir -p $t/aar $t/flat $t/classes/com/android/tools $t/generated-sources/r
pkgs=
for a in $t/aars/*.aar; do
    n=$(basename "$a" .aar)
    unzip -qo "$a" -d $t/aar/$n
    [ ! -f $t/aar/$n/classes.jar ] || unzip -qo $t/aar/$n/classes.jar -d $t/classes
    if [ -s $t/aar/$n/R.txt ] && [ -d $t/aar/$n/res ]; then
        aapt2 compile --dir $t/aar/$n/res -o $t/flat/$n.zip
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml)
    fi
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay $(for f in $t/flat/*.zip; do [ $f = $t/flat/app.zip ] || echo "-R $f"; done) -R $t/flat/app.zip \
    --extra-packages "${pkgs#:}" --java $t/generated-sources/r -o $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.torvitix.ncpsteacher_new
END
