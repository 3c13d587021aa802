#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): unpacks the AARs, makes R for every package with aapt and the
# resource apk for Robolectric, makes the view bindings, and copies the sources less the exclusion list.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
GEN=$T/gen
rm -rf "$T/classes"  # no class of a source that is now excluded may stay
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN"

# 1. AARs: classes into target/classes, res for aapt
rm -rf "$T/aar-x"; mkdir -p "$T/aar-x"
PKGS=()
RES_ARGS=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  mkdir -p "$d"
  (cd "$d" && unzip -qo "$aar")
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null || true)
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null || true); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (Android 10) does not know <id name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done

# 2. View bindings from the layouts; data-binding layouts as aapt takes them (in dbres, ahead of src/main/res)
rm -rf "$GEN/viewbinding" "$GEN/dbres"; mkdir -p "$GEN/dbres"
java build/ViewBindingGen.java src/main/res "$GEN/viewbinding" "$GEN/dbres"

# 3. R for the manifest package, every library package and every other R package the code imports
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
while read -r p; do PKGS+=("$p"); done < <(
  grep -rhoE '^import +[a-z][A-Za-z0-9_.]*\.R\b' src/main/java stubs/src 2>/dev/null | awk '{print $2}' | sed 's/\.R$//'
  grep -rlE '\bR\.[a-z]+\.' src/main/java stubs/src 2>/dev/null | xargs grep -LE '^import +[A-Za-z0-9_.]+\.R\b' \
    | xargs sed -n -E '1,5s/^package +([A-Za-z0-9_.]+).*/\1/p' 2>/dev/null)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v "^$APP_PKG\$" | sort -u | paste -sd: -)
rm -rf "$GEN/r"; mkdir -p "$GEN/r"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# the app's assets: pdf.js (served as a webjar, no viewer page in it) with build/pdfjs-viewer.html as its viewer
rm -rf "$T/assets"; mkdir -p "$T/assets/pdfjs/web"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
(cd "$T/assets/pdfjs" && unzip -qoj "$T"/webjar/pdfjs-dist-*.jar '*/legacy/build/pdf.min.js' '*/legacy/build/pdf.worker.min.js' -d build)
cp build/pdfjs-viewer.html "$T/assets/pdfjs/web/viewer.html"
# the night skin: a skin package of the colours in src/main/skins/night, loaded by the skin-support stand-in
mkdir -p "$T/assets/skins"
aapt package -f -M src/main/skins/night/AndroidManifest.xml -S src/main/skins/night/res -I "$FRAMEWORK" \
  -F "$T/assets/skins/night.skin"
ASSETS=(-A "$T/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$GEN/r" -M src/main/AndroidManifest.xml \
  -S "$GEN/dbres" -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"

# 4. Sources less the exclusion list
rm -rf "$GEN/src"; mkdir -p "$GEN/src"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort \
  | grep -vxF -f <(grep -vE '^\s*(#|$)' "$ROOT/excluded-sources.txt") \
  | tar -cf - -T - | tar -xf - -C "$GEN/src")

# 5. Robolectric finds the manifest and resources through this file
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=$APP_PKG
EOF
