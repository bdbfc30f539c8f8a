#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that build-classpath listed, makes R and the
# resource table with aapt, and builds the native library "media" for the tests' JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" \
    "$target/generated-sources/r" "$target/native"

main_aars=$(tr ':' '\n' < "$target/aars.txt")
test_aars=$(tr ':' '\n' < "$target/test-aars.txt")

# unpack AAR $1 and its jars into classes folder $2; echo its unpacked folder
unpack() {
    local dir="$target/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$dir"
}

res_args=(-S src/main/res)
packages=()
for aar in $main_aars; do
    dir=$(unpack "$aar" "$target/classes")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in $test_aars; do
    grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" "$target/test-classes" > /dev/null
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.teltelin.sadvideostatus
EOF

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libmedia.so" src/main/c/media.c
