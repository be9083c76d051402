#!/usr/bin/env bash
# Resource step of the Maven build (pom.xml runs it in generate-sources). It unpacks the AARs that
# Maven copied to target/aar, puts their classes on the compile and test class paths, and compiles
# the app's and the libraries' resources with Debian's aapt into R classes and the resource APK
# that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"

# framework-res.apk is API 29: android: attributes it does not define must not reach aapt.
aapt dump resources "$fw" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$t/aar-x/framework-attrs"

res_args=() packages=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  unzip -qq -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$t/classes"
  for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d "$t/classes"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # src/main holds androidx.lifecycle.runtime.R itself, with its own value.
  if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.lifecycle.runtime ]; then packages+=("$pkg"); fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
rm -rf "$t/classes/META-INF" "$t/classes/module-info.class"

# The AARs are compiled for aapt2; rewrite what Debian's aapt cannot read.
find "$t/aar-x" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  BEGIN { local $/ = "\n"; open(F, "<", "'"$t"'/aar-x/framework-attrs") or die; %fw = map { chomp; ($_ => 1) } <F>; }
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr format="[^"]*" name="(android:[^"]+)"\s*\/>/<attr name="$1"\/>/g;
  s/"\@id\//"\@+id\//g;
  s{<attr name="android:(\w+)"\s*/>}{ $fw{$1} ? $& : "<attr name=\"android_$1\"/>" }ge;
  s{<item name="android:(\w+)">[^<]*</item>\s*}{ $fw{$1} ? $& : "" }ge;
  s{\s+android:(\w+)="[^"]*"}{ $fw{$1} || $1 !~ /^[a-z]/ ? $& : "" }ge;
'
# Each renamed styleable attr is declared once, so R keeps fields such as
# ColorStateListItem_android_lStar that the library code reads.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '<attr name="android_\w+"/>' "$t/aar-x" --include='*.xml' | sort -u \
    | sed 's/<attr name="\(android_[A-Za-z0-9_]*\)"\/>/    <attr name="\1" format="reference|string|integer|float|boolean|color|dimension|fraction"\/>/'
  echo '</resources>'
} > "$t/aar-x/extra-attrs.xml"
mkdir -p "$t/aar-x/extra/values" && mv "$t/aar-x/extra-attrs.xml" "$t/aar-x/extra/values/"

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -S "$t/aar-x/extra" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
