#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, links the
# app's and the libraries' resources with Debian's aapt, and writes the R classes.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar-res" "$target/generated-sources/r" "$target/r-txt"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r" "$target/r-txt"

res_args=()
for scope in main test; do
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$target/aars/main/$name.aar" ] && continue
    dir="$target/aar-res/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' >/dev/null 2>&1
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' >/dev/null 2>&1 || true; done
    # ActionBarSherlock's attributes clash with appcompat's: only its classes are used.
    case "$name" in actionbarsherlock-*) continue ;; esac
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
  done
done

python3 scripts/fix-library-res.py "$target/aar-res"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res_args[@]}" \
  -J "$target/generated-sources/r" --output-text-symbols "$target/r-txt" \
  -F "$target/resources.ap_"

python3 scripts/library-r.py "$target/r-txt/R.txt" "$target/aar-res" "$target/generated-sources/r"
