#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put
# in target/aars, runs Debian's aapt over the app's and the libraries' resources to make the R
# classes and the resource apk that Robolectric reads, and puts the AARs' classes onto the build
# output (the test-only androidx.test monitor onto the test output).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=$base/target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "${aars:?}/$name"
    unzip -qo "$aar" -d "$aars/$name"
    out=$target/classes
    [ "$name" = monitor ] && out=$target/test-classes
    [ -f "$aars/$name/classes.jar" ] && unzip -qo "$aars/$name/classes.jar" -d "$out" -x 'META-INF/*'
    [ -d "$aars/$name/res" ] && res_args+=(-S "$aars/$name/res")
done

extra=android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview
extra=$extra:android.support.transition:android.support.compat:android.support.mediacompat:com.zentera.trytry
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A "$base/src/main/assets" \
    -J "$gen" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
