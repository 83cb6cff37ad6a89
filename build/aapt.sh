# Unpacks the AARs that Maven copied into $1/aar (classes for javac, res/ for aapt), then runs
# Debian's aapt over the app's and the libraries' resources: R classes and the compiled resources
# that Robolectric reads (through test_config.properties).
set -e
T=${1:-target}
rm -rf $T/aar-x; mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/robolectric/com/android/tools
S=""; PK=""
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aar-x/$n; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  case $n in androidx.*) continue;; esac
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S="$S -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); PK="$PK${PK:+:}$p"
done
aapt package -f -m --auto-add-overlay --extra-packages $PK -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(cd $T && pwd)/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/robolectric/com/android/tools/test_config.properties
