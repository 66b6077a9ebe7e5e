#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs (classes onto target/lib-classes, res for
# aapt), links all res with Debian's aapt into R classes and the resource APK that Robolectric loads,
# and copies the sources that are not in build/left-out.txt, with stubs/java, to target/included-src.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
LEFT_OUT=${2:-build/left-out.txt}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.tormelin.bookread com.fenberen.pay.base reader.changdu.com.reader com.tormelin.welfare
 androidx.media com.tormelin.commonlib com.tormelin.imageviewlib com.tormelin.share com.airbnb.lottie
 com.tormelin.advertise.admob com.tormelin.maxadvertise com.tormelin.unit.frame com.tormelin.resource.dynamic
 com.fenberen.pay.google com.dravovia.tea.barragephoto com.appsflyer com.cd.ads"

# target/lib-classes: the AARs' classes and the R classes; target/classes starts from a copy of it.
mkdir -p $T/lib-classes $T/aar-unpacked
packages=" $(echo $APP_PACKAGES) "
res_args=(-S src/main/res)
unpacked=0
# A changed Jetify map applies to classes unpacked anew.
if [ -f $T/jetified ] && [ build/Jetify.java -nt $T/jetified ]; then rm -f $T/aar-unpacked/*/.unpacked2; fi
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -f "$dir/.unpacked2" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -q -o "$aar" 'res/*' AndroidManifest.xml classes.jar 'libs/*.jar' 2>/dev/null || true)
    if [ -d "$dir/res" ]; then
      # The four rewrites that Debian's aapt (API 29 framework) needs in the library res.
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
      rm -rf "$dir"/res/values-v31 "$dir"/res/values-v32 "$dir"/res/values-v33 "$dir"/res/values-v34
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d $T/lib-classes
      # Kotlin finds a library's top-level functions (toColorInt, lifecycleScope ...) through its module file.
      [ -f "$jar" ] && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d $T/lib-classes 2>/dev/null || true; }
    done
    touch "$dir/.unpacked2"; unpacked=1
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$packages" in *" $pkg "*) ;; *) packages="$packages$pkg ";; esac
done

# SmartRefreshLayout was compiled against the support library: point it at androidx.
if [ $unpacked = 1 ] || [ ! -f $T/jetified ]; then java build/Jetify.java $T/lib-classes; touch $T/jetified; fi
# ARouter's annotation processor (unpacked into processors/ by the pom) looks up the support library's
# Fragment: point it at androidx, as the jetifier does for an AndroidX app.
if [ -d $T/processors ] && [ ! -f $T/processors/.jetified ]; then java build/Jetify.java $T/processors dotted; touch $T/processors/.jetified; fi

# R classes for every package (one table: all hold all ids) and the resource APK.
stamp=$T/r.stamp
if [ ! -f $stamp ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $stamp 2>/dev/null | head -1)" ]; then
  rm -rf $T/generated-r; mkdir -p $T/generated-r
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m -J $T/generated-r -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
    --auto-add-overlay -I $FRAMEWORK --extra-packages "$(echo $packages | tr ' ' ':')" -F $T/resources.ap_
  javac -nowarn -proc:none -encoding UTF-8 -d $T/lib-classes $(find $T/generated-r -name R.java)
  touch $stamp
fi

rm -rf $T/classes && cp -a $T/lib-classes $T/classes

# Robolectric loads the app's manifest and resource APK from here.
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.jr.cdxs.ereader
EOF
[ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets" >> $T/classes/com/android/tools/test_config.properties

# The sources in the build: all but those that build/left-out.txt names.
rm -rf $T/included-src; mkdir -p $T/included-src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > $T/all-sources.txt
sed -e 's/[[:space:]]*|.*$//' -e '/^#/d' -e '/^$/d' "$LEFT_OUT" | sort > $T/left-out-paths.txt
comm -23 $T/all-sources.txt $T/left-out-paths.txt > $T/included-sources.txt
(cd src/main/java && xargs -a "$T/included-sources.txt" cp --parents -t "$T/included-src/")
# The stand-ins for outside code that can't be had (stubs/java) are always in the build.
[ -d stubs/java ] && cp -r stubs/java/. "$T/included-src/"
echo "prepare: $(wc -l < $T/included-sources.txt) source files in the build, $(wc -l < $T/left-out-paths.txt) left out"
