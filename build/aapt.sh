#!/bin/bash
# Compiles src/main/res with Debian's aapt into the resource package Robolectric loads
# ($2/resources.ap_) and fails when aapt's R disagrees with the ids the first commit's
# com.lansaren.polymerizationsdk.R names (each one that a resource backs).
set -e
framework="$1"; out="$2"
mkdir -p "$out/generated-r"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I "$framework" -F "$out/resources.ap_" -J "$out/generated-r"
ids() { # class.name=decimal for every int in an R.java
  awk 'function hex(h,  n, i) { n = 0; h = tolower(substr(h, 3))
         for (i = 1; i <= length(h); i++) n = n * 16 + index("0123456789abcdef", substr(h, i, 1)) - 1
         return sprintf("%d", n) }
       /class [a-z]+ *\{/ { for (i = 1; i <= NF; i++) if ($i == "class") c = $(i + 1) }
       match($0, /int [A-Za-z0-9_]+ *= *(0x)?[0-9a-fA-F]+/) {
         s = substr($0, RSTART + 4, RLENGTH - 4); gsub(/ /, "", s); split(s, p, "=")
         v = p[2]; if (v ~ /^0x/) v = hex(v); print c "." p[1] "=" v }' "$1"
}
ids "$out/generated-r/com/lansaren/polymerizationsdk/R.java" | sort > "$out/aapt-r.txt"
ids src/main/java/com/lansaren/polymerizationsdk/R.java | sort > "$out/given-r.txt"
bad=0
while IFS== read -r name value; do
  got=$(grep "^$name=" "$out/aapt-r.txt" | cut -d= -f2)
  if [ -n "$got" ] && [ "$got" != "$value" ]; then
    echo "R mismatch: $name is $got in aapt's R, $value in the given R" >&2; bad=1
  fi
done < "$out/given-r.txt"
exit $bad
