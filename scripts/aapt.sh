#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.  $1 = basedir, $2 = build dir (target)
# - links src/main/java, minus the files named in scripts/excluded-sources.txt, into target/app-src
# - unzips the AARs copied by maven-dependency-plugin (target/aar-files/{main,all}) to target/aars/<name>
# - main AARs: classes.jar (+ libs/*.jar) -> target/classes ; test-only AARs -> target/test-classes
# - copies each main AAR's res/ to target/aapt/res/<name>, applies the aapt v1 rewrites (fixres.py)
# - runs Debian aapt v1 -> target/generated-sources/aapt/**/R.java + target/resources.ap_
# - writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1; T=$2
AARS=$T/aars; GEN=$T/generated-sources/aapt; RES=$T/aapt/res; SRC=$T/app-src
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
STAMP=$T/aapt/.stamp
mkdir -p "$T/classes" "$T/test-classes"

# the app's sources that are in the build: every file of src/main/java but the excluded ones
rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$T/all-sources.txt"
grep -v '^\s*\(#\|$\)' "$BASE/scripts/excluded-sources.txt" | sort > "$T/excluded.txt" || true
comm -23 "$T/all-sources.txt" "$T/excluded.txt" | while read -r f; do
  mkdir -p "$SRC/$(dirname "$f")"; ln -s "$BASE/src/main/java/$f" "$SRC/$f"
done

# up to date? (nothing in app res / manifest / AAR set newer than the stamp)
if [[ -f $STAMP && -f $T/resources.ap_ ]] && \
   [[ -z $(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$T/aar-files" "$BASE/scripts/aapt.sh" "$BASE/scripts/fixres.py" -newer "$STAMP" -print -quit) ]]; then
  exit 0
fi

# 0+1. unzip AARs, extract their classes
rm -rf "$AARS"; mkdir -p "$AARS"
for a in "$T"/aar-files/all/*.aar; do
  n=$(basename "$a" .aar); unzip -qo "$a" -d "$AARS/$n"
  if [[ -f $T/aar-files/main/$n.aar ]]; then dest=$T/classes; else dest=$T/test-classes; fi
  for j in "$AARS/$n"/classes.jar "$AARS/$n"/libs/*.jar; do
    [[ -f $j ]] && unzip -qo "$j" -d "$dest"     # keeps META-INF/*.kotlin_module (Kotlin needs them for extension functions)
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# 2. library res (main AARs only)
rm -rf "$RES" "$GEN"; mkdir -p "$RES" "$GEN"
SARGS=(-S "$BASE/src/main/res"); PKGS=(com.simplemobiletools.camera.debug)   # first -S wins: app res first
for a in "$T"/aar-files/main/*.aar; do
  n=$(basename "$a" .aar); d=$AARS/$n
  if [[ -d $d/res ]] && [[ -n $(ls -A "$d/res") ]]; then
    cp -r "$d/res" "$RES/$n"
    python3 "$BASE/scripts/fixres.py" "$RES/$n" 2>/dev/null
    SARGS+=(-S "$RES/$n")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

# 3. aapt v1: R.java for the app and every library package, and the compiled resource APK
CMD=(aapt package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml" "${SARGS[@]}" -A "$BASE/src/main/assets"
  --extra-packages "$EXTRA"
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_")
mkdir -p "$T/aapt" "$BASE/src/main/assets"; printf '%q ' "${CMD[@]}" > "$T/aapt/command.txt"
"${CMD[@]}"

# 4. Robolectric's build-system config (the keys 4.18.1 reads)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.galrarix.challenge
PROPS
mkdir -p "$(dirname "$STAMP")"; touch "$STAMP"
