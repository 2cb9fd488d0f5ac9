#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources:  $1=${project.basedir} $2=${project.build.directory}
# Reads target/aar-{main,test}.classpath (maven-dependency-plugin:build-classpath, includeTypes=aar).
set -euo pipefail
BASE=$(cd "$1" && pwd); mkdir -p "$2"; TARGET=$(cd "$2" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
if ! command -v "$AAPT" >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "prepare-android: run  apt-get install -y aapt android-framework-res unzip" >&2; exit 1
fi
EXPLODED=$TARGET/aar; GEN=$TARGET/generated-sources/aapt
rm -rf "$EXPLODED" "$GEN"; mkdir -p "$EXPLODED" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

aars() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }
MAIN_AARS=$(aars "$TARGET/aar-main.classpath")   # Maven resolution order = overlay priority
TEST_AARS=$(aars "$TARGET/aar-test.classpath")

explode() {   # $1=aar  $2=where its classes.jar and libs/*.jar go
  local dir=$EXPLODED/$(basename "$1" .aar)
  mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

RES=(); PKGS=(com.peltemex.utilities)   # the utilities library keeps its own R
[ -d "$BASE/src/main/res" ] && RES+=(-S "$BASE/src/main/res")        # app first = highest priority
for aar in $MAIN_AARS; do
  explode "$aar" "$TARGET/classes"
  dir=$EXPLODED/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $TEST_AARS; do                # test-only AARs: androidx.test:monitor, espresso-idling-resource
  case " $(echo $MAIN_AARS) " in *" $aar "*) continue ;; esac
  explode "$aar" "$TARGET/test-classes"
done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS+=(-A "$BASE/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")

set -x
"$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${RES[@]}" "${ASSETS[@]}" ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN" -F "$TARGET/resources.ap_"
{ set +x; } 2>/dev/null

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
echo "prepare-android: R for app + ${#PKGS[@]} libraries; test_config.properties written"
