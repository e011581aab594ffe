#!/usr/bin/env bash
# Run by Maven before the tests: makes the stand-in server's self-signed key (target/stub-keystore.p12)
# for the service host names, and a trust store holding its certificate (target/stub-truststore.p12).
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/stub-truststore.p12 ] && exit 0
mkdir -p target
rm -f target/stub-keystore.p12 target/stub.cer
san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (i > 2 ? "," : ""), $i}' stubs/hosts)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=$san" -keystore target/stub-keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore target/stub-keystore.p12 -storepass changeit -file target/stub.cer
keytool -importcert -noprompt -alias stub -file target/stub.cer -keystore target/stub-truststore.p12 \
    -storetype PKCS12 -storepass changeit
