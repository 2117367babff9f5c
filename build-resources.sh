#!/usr/bin/env bash
# Run by the pom (generate-sources): puts the AARs' classes into target/classes, links their
# resources and src/main/res with aapt2 into target/resources.ap_ and us.zoom.videomeetings.R, and
# gives each library package an R whose nested classes extend the app's.
set -euo pipefail
framework=$1
aars=target/aar
out=target/generated-sources/r
mkdir -p target/classes "$out"
flats=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$dir.flata" ] || aapt2 compile --dir "$dir/res" -o "$dir.flata"
    flats+=(-R "$dir.flata")
  fi
done
rm -f "$aars/app.flata"
aapt2 compile --dir src/main/res -o "$aars/app.flata"
aapt2 link --auto-add-overlay -I "$framework" --manifest src/main/AndroidManifest.xml \
  "${flats[@]}" -R "$aars/app.flata" --java "$out" --custom-package us.zoom.videomeetings \
  -o target/resources.ap_
app_r=$out/us/zoom/videomeetings/R.java
sed -i 's/public static final class/public static class/' "$app_r"
types=$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for manifest in "$aars"/*/AndroidManifest.xml; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  [ -n "$pkg" ] || continue
  file=$out/${pkg//.//}/R.java
  mkdir -p "$(dirname "$file")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static class $t extends us.zoom.videomeetings.R.$t {}"; done
    echo "}"
  } > "$file"
done
