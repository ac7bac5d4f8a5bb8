#!/usr/bin/env bash
# Android build steps that Maven cannot do by itself (called by exec-maven-plugin, phase generate-sources):
#  1. explode the AARs that maven-dependency-plugin copied to <builddir>/aar/{main,test}
#  2. put their classes.jar (+ libs/*.jar) on the class path: main AARs -> classes,
#     test-only AARs (androidx.test:monitor, ...) -> test-classes
#  3. run Debian's aapt: R.java for the app and for every AAR package (--extra-packages),
#     plus a binary resource apk (with src/main/assets) for Robolectric
#  4. write com/android/tools/test_config.properties for Robolectric's binary resource mode
# Usage: android-prep.sh <basedir> <builddir>
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$2
mkdir -p "$OUT"
OUT=$(cd "$OUT" && pwd)
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
ASSETS="$BASE/src/main/assets"
GEN="$OUT/generated-sources/r"
APK="$OUT/android/resources.ap_"
TESTCFG_DIR="$OUT/generated-test-resources/android/com/android/tools"

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "ERROR: needs Debian's aapt and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# 1+2. explode AARs, copy their classes
res_dirs=()
pkgs=()
declare -A main_names=()
for scope in main test; do
  [ -d "$OUT/aar/$scope" ] || continue
  if [ "$scope" = main ]; then dest="$OUT/classes"; else dest="$OUT/test-classes"; fi
  mkdir -p "$dest"
  for aar in "$OUT/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    if [ "$scope" = test ] && [ -n "${main_names[$name]:-}" ]; then continue; fi
    [ "$scope" = main ] && main_names[$name]=1
    dir="$OUT/aars/$name"
    if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      touch "$dir/.stamp"
    fi
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && jar xf "$j")
    done
    if [ "$scope" = main ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      [ -n "$pkg" ] && pkgs+=("$pkg")
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
    fi
  done
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# 3. aapt: one call makes R.java for the app package and every AAR package, and the resource apk
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$APK")"
assets=()
[ -d "$ASSETS" ] && assets=(-A "$ASSETS")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_dirs[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$APK"

# 4. Robolectric build-system API (binary resources mode)
mkdir -p "$TESTCFG_DIR"
cat > "$TESTCFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=hk.evdero.www
PROPS
echo "android-prep: $(ls "$OUT/aars" | wc -l) AARs, R for $(echo "$extra" | tr : '\n' | wc -l) library packages, $APK"
