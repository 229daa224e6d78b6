#!/usr/bin/env bash
# Android resource/AAR step of a plain-Maven Android build (no Android SDK, no Gradle).
# Called by maven-antrun-plugin after maven-dependency-plugin:copy-dependencies has copied
# the .aar files to BUILDDIR/aar-files/{main,test}/.
#
# usage: android-res.sh main BASEDIR BUILDDIR AAPT FRAMEWORK_RES_APK APP_PACKAGE
#        android-res.sh test BASEDIR BUILDDIR
# main:  unpacks every AAR to BUILDDIR/aars/<name>/, extracts classes.jar (+ libs/*.jar)
#        into BUILDDIR/classes (so javac and surefire see them), runs aapt and writes
#          BUILDDIR/generated-sources/aapt/**/R.java   (app R + one R per library package)
#          BUILDDIR/resources.ap_                      (resource apk read by Robolectric)
#          BUILDDIR/generated-test-resources/robolectric/com/android/tools/test_config.properties
# test:  extracts the classes of test-scope AARs (androidx.test:monitor, ...) into BUILDDIR/test-classes
# needs: bash, unzip, sed, aapt (Debian: apt-get install -y aapt android-framework-res unzip)
set -euo pipefail
MODE=$1 BASE=$2 OUT=$3

# unpack_aars SRC_DIR DEST_DIR CLASSES_DIR
unpack_aars() {
  local src=$1 dest=$2 classes=$3 aar name j
  rm -rf "$dest"; mkdir -p "$dest" "$classes"
  for aar in "$src"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dest/$name"
    for j in "$dest/$name"/classes.jar "$dest/$name"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
  return 0
}

if [ "$MODE" = test ]; then
  unpack_aars "$OUT/aar-files/test" "$OUT/test-aars" "$OUT/test-classes"
  exit 0
fi
AAPT=$4 FW=$5 PKG=$6

AARS=$OUT/aars
WORK=$OUT/aapt
GEN=$OUT/generated-sources/aapt
CFG=$OUT/generated-test-resources/robolectric/com/android/tools
rm -rf "$WORK" "$GEN"
mkdir -p "$WORK" "$GEN" "$CFG"
unpack_aars "$OUT/aar-files/main" "$AARS" "$OUT/classes"
# the app has its own com.db.chart.view.LineChartView: leave the library's out of the class path
rm -f "$OUT"/classes/com/db/chart/view/LineChartView*.class

# ---- library order: aapt 1 gives the first -S dir precedence, so (like AGP's merger) list a
# library before the libraries it depends on. Edges come from the POMs copied beside the AARs
# (copy-dependencies copyPom=true, prependGroupId=true: <groupId>.<artifactId>-<version>.aar).
pom_deps() {  # groupId.artifactId of each non-test dependency declared in POM $1
  awk '/<dependencyManagement>/{dm=1} /<\/dependencyManagement>/{dm=0}
       /<exclusions>/{ex=1} /<\/exclusions>/{ex=0}
       /<dependency>/{d=1; g=""; a=""; s=""}
       d && !ex && match($0, /<groupId>[^<]*</)    {g=substr($0, RSTART+9,  RLENGTH-10)}
       d && !ex && match($0, /<artifactId>[^<]*</) {a=substr($0, RSTART+12, RLENGTH-13)}
       d && !ex && match($0, /<scope>[^<]*</)      {s=substr($0, RSTART+7,  RLENGTH-8)}
       /<\/dependency>/{ if (d && !dm && s != "test" && s != "provided") print g "." a; d=0 }' "$1"
}
declare -A AAR_OF   # groupId.artifactId -> AAR name; names are <groupId>.<artifactId>-<version>
for aar in "$OUT"/aar-files/main/*.aar; do n=$(basename "$aar" .aar); AAR_OF[${n%%-[0-9]*}]=$n; done
ORDER=$(
  for aar in "$OUT"/aar-files/main/*.aar; do
    n=$(basename "$aar" .aar); echo "$n $n"
    [ -f "${aar%.aar}.pom" ] || continue
    for dep in $(pom_deps "${aar%.aar}.pom"); do
      if [ -n "${AAR_OF[$dep]:-}" ]; then echo "$n ${AAR_OF[$dep]}"; fi
    done
  done | tsort)

# ---- library resources and packages -------------------------------------------------
LIB_RES=()   # -S args: consumers before their dependencies (the app's own res go first)
LIB_PKGS=()  # package=R.txt of every library whose code reads an R class at run time
for name in $ORDER; do
  d=$AARS/$name
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  # A library needs an R class if it has an R.txt with symbols (its own or its deps').
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ] && [ "$pkg" != "$PKG" ]; then LIB_PKGS+=("$pkg=$d/R.txt"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    r=$WORK/lib-res/$name
    mkdir -p "$(dirname "$r")"; cp -r "$d/res" "$r"
    LIB_RES+=(-S "$r")
  fi
done
# aapt2-only syntax in AAR values that aapt 1 rejects:
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format="..." name="android:x"/>   -> <attr name="android:x"/>  (inside declare-styleable)
#  <dimen name="x">30%</dimen>            -> <item name="x" type="dimen">30%</item>
#  <attr name="android:lStar"/>            -> removed (API 31 attr unknown to the API 29 framework;
#                                             lib-r.awk aliases X_android_lStar to X_lStar)
if [ -d "$WORK/lib-res" ]; then
  find "$WORK/lib-res" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"/>##g' \
    -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
  # resources for API 31+ need the API 31+ framework (system_* colors, android:lStar): drop them
  find "$WORK/lib-res" -mindepth 2 -maxdepth 2 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  # <macro> (aapt2 only): substitute @macro/x by the macro body, then delete the definitions
  for r in "$WORK"/lib-res/*; do
    grep -qs '<macro ' "$r"/values*/*.xml || continue
    grep -ho '<macro name="[^"]*">[^<]*</macro>' "$r"/values*/*.xml \
      | sed -e 's#[&\\]#\\&#g' -e 's#<macro name="\([^"]*\)">\([^<]*\)</macro>#s|@macro/\1\\([^A-Za-z0-9_]\\)|\2\\1|g#' > "$WORK/macros.sed"
    for _ in 1 2 3; do
      files=$(grep -rl '@macro/' "$r" || true)
      [ -n "$files" ] || break
      sed -i -f "$WORK/macros.sed" $files
    done
    find "$r" -path '*/values*/*.xml' -exec sed -i 's#<macro name="[^"]*">[^<]*</macro>##g' {} +
  done
fi

# ---- app resources: aapt 1 has no 'navigation' resource type -> compile graphs as xml ---
APP_RES=$WORK/app-res
cp -r "$BASE/src/main/res" "$APP_RES"
NAV_NAMES=()
for nd in "$APP_RES"/navigation*; do
  [ -d "$nd" ] || continue
  xd="$APP_RES/xml${nd#"$APP_RES"/navigation}"
  mkdir -p "$xd"
  for f in "$nd"/*.xml; do NAV_NAMES+=("$(basename "$f" .xml)"); mv "$f" "$xd/"; done
  rmdir "$nd"
done
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  find "$APP_RES" -name '*.xml' -exec sed -i 's#@navigation/#@xml/#g' {} +
fi

# aapt 1 cannot resolve a forward reference (@id/x before @+id/x): declare every @+id up front
IDS_RES=$WORK/ids-res
mkdir -p "$IDS_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  find "$APP_RES" "$WORK/lib-res" -name '*.xml' ! -path '*/values*' -exec grep -oh '@+id/[A-Za-z0-9_.]*' {} + 2>/dev/null \
    | sort -u | sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$IDS_RES/values/aapt1_ids.xml"

ASSETS=$BASE/src/main/assets
[ -d "$ASSETS" ] || { ASSETS=$WORK/assets; mkdir -p "$ASSETS"; }

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  -S "$APP_RES" -S "$IDS_RES" "${LIB_RES[@]}" \
  -A "$ASSETS" \
  --custom-package "$PKG" \
  --output-text-symbols "$WORK" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
set +x

# ---- library R classes: the symbols of each AAR's R.txt with the merged ids ---------------
# (aapt --extra-packages would write the full app R into every package: ~40 x 40k lines)
for entry in "${LIB_PKGS[@]}"; do
  lp=${entry%%=*}
  rtxts=(); for e in "${LIB_PKGS[@]}"; do [ "${e%%=*}" = "$lp" ] && rtxts+=("${e#*=}"); done
  dir="$GEN/${lp//.//}"; mkdir -p "$dir"
  [ -f "$dir/R.java" ] || awk -v pkg="$lp" -f "$BASE/build/lib-r.awk" "$WORK/R.txt" "${rtxts[@]}" > "$dir/R.java"
done

# ---- R.navigation alias for graphs compiled as xml (app code keeps using R.navigation.x) --
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  RJ="$GEN/${PKG//.//}/R.java"
  {
    echo "    public static final class navigation {"
    for n in "${NAV_NAMES[@]}"; do
      echo "        public static final int $n = xml.$n;"
    done
    echo "    }"
  } > "$WORK/nav-alias.txt"
  # insert before the last closing brace of class R
  last=$(grep -n '^}' "$RJ" | tail -1 | cut -d: -f1)
  sed -i "$((last-1))r $WORK/nav-alias.txt" "$RJ"
fi

# ---- Robolectric binary-resources config ----------------------------------------------
cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_custom_package=$PKG
EOF
