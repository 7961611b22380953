#!/bin/sh
# Run by Maven: the AARs' classes into target/classes; their resources and the app's into R and an apk.
set -e
t=target
rm -rf $t/aar $t/r && mkdir -p $t/aar $t/r $t/classes/com/android/tools
res= packages=
# support libraries first, so that androidx's copies of their classes win
for aar in $(sed -n 's/.*\\:aar=//p' $t/dependencies.properties | sort -r); do
  d=$t/aar/$(basename $aar)
  unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
  case $aar in */com/android/support/*) continue ;; esac
  if [ -s $d/R.txt ] && [ -d $d/res ]; then
    find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res --extra-packages ${packages#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/app.apk
echo "android_resource_apk=$PWD/$t/app.apk" > $t/classes/com/android/tools/test_config.properties
