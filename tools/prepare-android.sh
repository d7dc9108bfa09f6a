#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied
# every AAR to target/aar/main (compile/runtime scope) and target/aar/test (test scope).
# Usage: prepare-android.sh <target dir> <extra R packages, colon-separated>
set -euo pipefail
t=$1; extra=$2
fw=/usr/share/android-framework-res/framework-res.apk

# 1. Unzip each AAR into a folder of its own, and its classes.jar (+ libs/*.jar) into
#    target/classes (main AARs) or target/test-classes (test AARs such as androidx.test:monitor):
#    Maven puts no AAR on a class path, but always puts those two folders there.
for a in "$t"/aar/*/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
unjar() { for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; true; }
mkdir -p "$t/classes" "$t/test-classes"
unjar "$t/aar/main" "$t/classes"
unjar "$t/aar/test" "$t/test-classes"

# 2. aapt: the app's res first (it wins), each AAR's res as an overlay; R.java for the
#    manifest package, for every AAR package that has res, and for the extra packages.
args=(-S src/main/res)
[ -d stubs/res ] && args+=(-S stubs/res)
pkgs=$extra
for d in "$t"/aar/main/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${args[@]}" \
  --extra-packages "$pkgs" -J "$t/generated-sources/r" -F "$t/resources.ap_"

# 3. Tell Robolectric where the manifest and the compiled resources are.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
PROPS
