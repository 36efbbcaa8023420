#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (and target/test-aar), puts
# their classes.jar into target/classes (target/test-classes), and runs Debian's aapt to make R for
# the app and every library package, and target/resources.ap_ for Robolectric.
# Run by maven-antrun-plugin in generate-sources: bash src/build/android-res.sh <framework-res.apk>
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-unpacked" "$t/generated-sources/r"

unpack() { # <aar dir> <classes dir>
    local aar name dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$t/aar-unpacked/$name"
        if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            (cd "$dir" && jar xf "../../../$aar")
            touch "$dir/.done"
        fi
        if [ -f "$dir/classes.jar" ] && [ ! -f "$2/.$name" ]; then
            (cd "$2" && jar xf "../aar-unpacked/$name/classes.jar" && rm -rf META-INF && touch ".$name")
        fi
    done
}
unpack "$t/aar" "$t/classes"
unpack "$t/test-aar" "$t/test-classes"

# aapt runs only when res/, the manifest or an AAR is newer than its last output.
out="$t/resources.ap_"
if [ -f "$out" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$t/aar" -newer "$out" -print -quit)" ]; then
    exit 0
fi

# The app's res comes first so its values win; then material, appcompat, appcompat-resources,
# then every other library with resources.
resdirs=(-S src/main/res)
packages=()
for lib in material appcompat appcompat-resources; do
    resdirs+=(-S "$(ls -d $t/aar-unpacked/$lib-[0-9]*/res)")
done
for dir in $t/aar-unpacked/*/; do
    name=$(basename "$dir")
    case "$name" in material-[0-9]*|appcompat-[0-9]*|appcompat-resources-[0-9]*) ;;
        *) if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "${dir}res"); fi ;;
    esac
done
for dir in $t/aar-unpacked/*/; do
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${resdirs[@]}" \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out"
