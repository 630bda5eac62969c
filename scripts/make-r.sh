#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files: each into target/aar/<name>/, and its
# classes.jar (and libs/*.jar) into target/classes. Then makes R.java and the resource package
# (resources.ap_) with Debian's aapt, from src/main/res and the AARs' res/. Called by the pom.
set -e
target=$1
cd "$(dirname "$0")/.."
mkdir -p "$target/classes"
for f in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$f" .aar)
  [ "$dir" -nt "$f" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
done
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
res=() pkgs=(com.ishugui org.litepal com.fingermobi.vj com.qq.e com.just.agentweb com.quarivik.adkit.polymers
  com.quarivik.commons com.quarivik.uikit.webview com.google.android.gms com.kugou.fanxing com.ixdetro.transferliveapp
  android.support.design com.quarivik.ad.redpacket com.ralledor.permissionutils)
for aar in "$target"/aar/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$aar/res" ]; then
    # this aapt knows only the older <item type="id" name="x"/> form
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$aar/res")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" ${assets[@]} \
  --auto-add-overlay --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"
