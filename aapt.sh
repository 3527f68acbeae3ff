#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aar libraries that it copied to target/aar, puts their
# classes in target/classes and has Debian's aapt make R (target/gen) and the resource apk
# (target/app.ap_) from the app's manifest, res and assets with the libraries' res.
set -e
cd target/aar
res=() pkgs=()
for aar in *.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d ../classes
  done
  if [ -d "$dir/res" ]; then
    res+=(-S "target/aar/$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
# What aapt v1 rejects in newer libraries' res
sed -i -E -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' */res/values/values.xml
sed -i 's#"@id/#"@+id/#g' */res/layout*/*.xml
cd ../..
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets -J target/gen -F target/app.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
