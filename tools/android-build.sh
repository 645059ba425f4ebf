#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (lists written by maven-dependency-plugin), puts their
# classes on the class path, and links the app's and the libraries' resources with Debian's aapt:
# R sources for javac, and the resource APK that Robolectric loads.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
aars=$t/aars
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

if ! cmp -s <(cat "$aars/main.txt" "$aars/test.txt") "$aars/unpacked.list" 2>/dev/null; then
    rm -rf "$aars/unpacked"
    for scope in main test; do
        dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
        { tr ":" "\n" < "$aars/$scope.txt"; echo; } | while read -r aar; do
            [ -n "$aar" ] || continue
            d=$aars/unpacked/$scope/$(basename "$aar" .aar)
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
            for jar in "$d"/classes.jar "$d"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"
            done
            # aapt v1 reads none of these forms: rewrite the unzipped copies
            if [ -d "$d/res" ]; then
                find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
                find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
                    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
            fi
        done
    done
    cat "$aars/main.txt" "$aars/test.txt" > "$aars/unpacked.list"
fi

# every @+id of all resource folders, declared once, so that an @id used before its @+id links
res=("$top/src/main/res")
packages=()
for d in "$aars"/unpacked/main/*; do
    [ -d "$d/res" ] && res+=("$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] || { [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -qa "${pkg//.//}/R\\$"; }; then
        packages+=("$pkg")
    fi
done
ids=$aars/ids/values
mkdir -p "$ids"
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "${res[@]}" | sed 's#@+id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$ids/ids.xml"

args=()
for r in "${res[@]}"; do args+=(-S "$r"); done
rm -rf "$t/generated-sources/r"/*
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${args[@]}" -S "$aars/ids" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.privimex.statussaver
PROPS
