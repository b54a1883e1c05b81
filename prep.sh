#!/usr/bin/env bash
# prep.sh - what `mvn` can't do by itself for an Android app without the Android SDK.
#  1. download every artifact in android-deps.lock (one mvn run)
#  2. each AAR: its classes.jar (+ libs/*.jar) -> ~/.m2/<g>/<a>/<v>/<a>-<v>.jar
#  3. two grouping POMs, local.android:app-deps:1 and app-test-deps:1, listing the
#     flat closure (no transitives), so pom.xml needs one dependency for each
#  4. resources: app res + every AAR's res -> target/android/resources.ap_ and
#     R.java for the app package and every AAR package (target/android/r)
# Idempotent; 1-3 only rerun when the lock changes.  Resources are linked with Debian's aapt on
# every machine (aapt2 is served for x86_64 only).
set -euo pipefail
cd "$(dirname "$0")"
M2=${M2_REPO:-$HOME/.m2/repository}
OUT=target/android
LOCK=android-deps.lock
ANDROID_ALL_15=org.robolectric:android-all:15-robolectric-14663667-2  # compile and test
ANDROID_ALL_14=org.robolectric:android-all:14-robolectric-10818077    # aapt -I (it can't read 15's table)
APP_PKGS=com.nortafen.util:com.nortafen.m2msssdk   # packages beside the manifest's whose R is written from src/main/res
mkdir -p "$OUT"

art() { # g:a:v ext [classifier] -> file in the local repository
  local g a v; IFS=: read -r g a v <<<"$1"; echo "$M2/${g//.//}/$a/$v/$a-$v${3:+-$3}.$2"; }
lock() { grep -v '^#' "$LOCK"; }  # lines: scope kind(aar|jar|pom) g:a:v

if ! command -v aapt >/dev/null; then
  [ "$(id -u)" = 0 ] && SUDO= || SUDO=sudo
  $SUDO apt-get update -qq && $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt >/dev/null
fi

stamp="lock $( (cat "$LOCK" "$0") | sha1sum | cut -c1-12)"   # kept in the grouping POM
if ! grep -qs "$stamp" "$(art local.android:app-test-deps:1 pom)"; then
  # 1. fetch: one throw-away pom listing everything, non-transitively
  dep() { echo "<dependency><groupId>$1</groupId><artifactId>$2</artifactId><version>$3</version><type>$4</type>${5:+<classifier>$5</classifier>}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; }
  { echo "<project><modelVersion>4.0.0</modelVersion><groupId>local.android</groupId><artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging><dependencies>"
    lock | awk '$2!="pom" && $4!="alone"{print $2, $3}' | while read -r t c; do IFS=: read -r g a v <<<"$c"; dep "$g" "$a" "$v" "$t"; done
    IFS=: read -r g a v <<<"$ANDROID_ALL_15"; dep "$g" "$a" "$v" jar
    IFS=: read -r g a v <<<"$ANDROID_ALL_14"; dep "$g" "$a" "$v" jar
    echo "</dependencies></project>"; } > "$OUT/fetch-pom.xml"
  mvn -B -q -Dstyle.color=never -Dmaven.repo.local="$M2" -f "$OUT/fetch-pom.xml" dependency:resolve
  # "alone": a POM that imports a BOM the registry doesn't serve can't be a dependency; fetch the
  # artifact by itself and give the grouping POM a copy under local.android with a plain POM
  for c in $(lock | awk '$4=="alone"{print $3}'); do
    IFS=: read -r g a v <<<"$c"
    mvn -B -q -Dstyle.color=never -Dmaven.repo.local="$M2" dependency:get -Dtransitive=false -Dartifact="$c:aar"
    mkdir -p "$(dirname "$(art "local.android:$a:$v" pom)")"
    echo "<project><modelVersion>4.0.0</modelVersion><groupId>local.android</groupId><artifactId>$a</artifactId><version>$v</version></project>" > "$(art "local.android:$a:$v" pom)"
  done
  # 2. AAR classes -> jar in the local repository
  for c in $(lock | awk '$2=="aar"{print $3}'); do
    aar=$(art "$c" aar); jar=$(art "$c" jar)
    [ -s "$jar" ] && [ ! "$aar" -nt "$jar" ] && continue
    t="$OUT/tmp-jar"; rm -rf "$t"; mkdir -p "$t/x"
    unzip -q -o "$aar" classes.jar 'libs/*.jar' -d "$t" 2>/dev/null || true
    if [ ! -d "$t/libs" ] && [ -f "$t/classes.jar" ]; then mv "$t/classes.jar" "$jar"
    else # merge classes.jar with libs/*.jar (emoji2 has one); an AAR without classes gets an empty jar
      for j in "$t"/classes.jar "$t"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/x"; done
      jar cf "$jar" -C "$t/x" .
    fi
  done
  for c in $(lock | awk '$4=="alone"{print $3}'); do IFS=: read -r g a v <<<"$c"; cp "$(art "$c" jar)" "$(art "local.android:$a:$v" jar)"; done
  rm -rf "$OUT/tmp-jar"
  # 3. grouping POMs
  for s in main test; do
    name=app-deps; [ $s = test ] && name=app-test-deps
    f=$(art local.android:$name:1 pom); mkdir -p "$(dirname "$f")"
    { echo "<!-- $stamp --><project><modelVersion>4.0.0</modelVersion><groupId>local.android</groupId><artifactId>$name</artifactId><version>1</version><packaging>pom</packaging><dependencies>"
      lock | awk -v s=$s '$1==s && $2!="pom"{split($3,c,":"); if ($4=="alone") c[1]="local.android"; printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n", c[1], c[2], c[3]}'
      echo "</dependencies></project>"; } > "$f"
  done
fi

# 4. resources (only Robolectric reads them, so test-scope AARs are included too).
#    AAR res is unpacked once per AAR version.
RES=(); PKGS=()
for c in $(lock | awk '$2=="aar"{print $3}'); do
  aar=$(art "$c" aar); d="$OUT/aar/${c//:/_}"
  if [ ! -f "$d/AndroidManifest.xml" ]; then
    unzip -l "$aar" 'res/*' >/dev/null 2>&1 || continue
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$d"
    python3 tools/aapt1-compat.py "$d/res"   # aapt 1 predates some of what AGP-built AARs hold
  fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  RES+=("$d")
done
# manifest: the app's, plus the <activity> elements of the AARs' manifests (ui-test-manifest
# declares ComponentActivity for createComposeRule); no full manifest merger
for c in $(lock | awk '$2=="aar"{print $3}'); do unzip -p "$(art "$c" aar)" AndroidManifest.xml 2>/dev/null || true; done |
  awk '/<activity([ \t]|$)/{on=1; tag=1} on{print} on&&tag&&/>/{tag=0; if ($0 ~ /\/>[ \t]*$/) on=0} on&&/<\/activity>/{on=0}' |
  sed 's/\${applicationId}/com.bradeza.app/g' > "$OUT/aar-activities.xml"
awk 'FNR==NR{a=a $0 "\n"; next} /<\/application>/{printf "%s", a} {print}' "$OUT/aar-activities.xml" src/main/AndroidManifest.xml > "$OUT/AndroidManifest.xml"
MANIFEST="$OUT/AndroidManifest.xml"
rm -rf "$OUT/r"; mkdir -p "$OUT/r"
S=(-S src/main/res); for d in "${RES[@]}"; do S+=(-S "$d/res"); done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M "$MANIFEST" \
    -I "$(art $ANDROID_ALL_14 jar)" "${S[@]}" "${ASSETS[@]}" \
    --extra-packages "$(IFS=:; echo "$APP_PKGS:${PKGS[*]}")" -J "$OUT/r" -F "$OUT/resources.ap_"
echo "prep: $(lock | wc -l) locked artifacts, ${#RES[@]} AAR res dirs, R.java for $(find "$OUT/r" -name R.java | wc -l) packages"
