#!/bin/sh
# Makes the stand-ins' self-signed certificate for the host names of stubs/hosts (once), and a
# trust store holding it for the app's JVM. Run from the repository root.
set -e
dir=target/stubs
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (i > 2 ? "," : ""), $i}' stubs/hosts)
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
  -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit
keytool -exportcert -alias stubs -keystore "$dir/server.p12" -storepass changeit -file "$dir/stubs.cer"
keytool -importcert -noprompt -alias stubs -file "$dir/stubs.cer" -keystore "$dir/trust.p12" \
  -storetype PKCS12 -storepass changeit
