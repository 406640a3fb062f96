#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt (v1), as the generate-sources step of pom.xml.
# The aars that maven-dependency-plugin copied to target/aars are unzipped; their classes go to
# target/classes (kotlinc, javac and surefire read them there) and their res/ dirs join the app's.
# Writes R.java for the app and each library package, the resource apk, and the
# test_config.properties through which Robolectric finds the manifest and resources.
# Args: <basedir> <build dir> <app package> <framework-res.apk>
set -euo pipefail
BASEDIR=$1; BUILD=$2; APP_PKG=$3; FRAMEWORK_RES=$4
AARS=$BUILD/aars
CLASSES=$BUILD/classes
R_DIR=$BUILD/generated-sources/r
CFG_DIR=$BUILD/test-classes/com/android/tools
mkdir -p "$CLASSES" "$CFG_DIR"

# aapt v1 does not read some aapt2-era forms in library res: <id name=".."/>, a format= on an
# android: attr inside declare-styleable, and "@id/" forward references in layouts.
fix_res() {
  [ -d "$1" ] || return 0
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

for a in "$AARS"/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"; fix_res "$d/res"
  fi
done

RES=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$AARS"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$CLASSES"; fi
  done
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    RES+=(-S "${d}res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$R_DIR"; mkdir -p "$R_DIR"
aapt package -f -m --auto-add-overlay -M "$BASEDIR/src/main/AndroidManifest.xml" "${RES[@]}" \
  -I "$FRAMEWORK_RES" -J "$R_DIR" -F "$BUILD/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)"

cat > "$CFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=$APP_PKG
PROPS
