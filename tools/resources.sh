#!/bin/sh
# Build step run by Maven in generate-sources: unpacks the support library AARs that
# dependency:copy-dependencies left in target/aar (their classes go to target/classes, as an APK
# would hold them), compiles the app's res/ with theirs through Debian's aapt into R classes and a
# resource package, and tells Robolectric where that package and the manifest are.
set -e
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
mkdir -p "$T/classes" "$T/test-libs" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES="-S src/main/res"
PKGS=""
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case "$name" in
        monitor-*|espresso-idling-resource-*) cp "$dir/classes.jar" "$T/test-libs/$name.jar"; continue ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        RES="$RES -S $dir/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}" \
    -M src/main/AndroidManifest.xml $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=dl.car.frames
PROPS
