#!/bin/bash
# Unpacks the AAR libraries into target/classes and links the resources with Debian's aapt (see README).
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r
res=(); pk=(com.example.nmcore com.example.nmreaderlib com.example.nmstoryboard3 com.jaldatix.storyboard5 com.gallelio)
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo $j -d $t/classes; done
  case "$a" in */support-*.aar) continue;; esac  # old support library: its classes only, its resources clash with androidx
  [ -d $d/res ] && { grep -rl "android:lStar" $d/res | xargs -r sed -i -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' -e 's# android:lStar="[^"]*"##g'; grep -rl '<id name=' $d/res | xargs -r sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g'; res+=(-S $d/res); }
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  case "$p" in ""|androidx.cardview|com.google.android.gms.maps) ;; *) pk+=($p);; esac
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages $extra
