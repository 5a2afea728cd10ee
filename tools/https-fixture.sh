#!/usr/bin/env bash
# The API stand-in's TLS and name settings: a self-signed certificate for every host the app names,
# a trust store holding it, and a hosts file mapping those hosts to 127.0.0.1. The JVM reads them
# through -Djavax.net.ssl.trustStore and -Djdk.net.hosts.file (surefire's argLine, the run command).
set -euo pipefail
OUT=${1:?output dir}
HOSTS="videosite.example streamhub.example streaming.example app.example videoapp.example api.example media-portal.example videoportal.example filmbox.example media-api.example api.media-service.example streamsite.example moviecal.example streaming-app.example tamasha24.com images.example media.example image-cdn.example images.media-service.example aksjpg.com localhost"
mkdir -p "$OUT"
if [ ! -f "$OUT/server.p12" ]; then
  SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" -ext "SAN=$SAN" \
    -keystore "$OUT/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias server -keystore "$OUT/server.p12" -storepass changeit -rfc -file "$OUT/server.crt"
  rm -f "$OUT/truststore.p12"
  keytool -importcert -alias api-stand-in -file "$OUT/server.crt" -keystore "$OUT/truststore.p12" \
    -storetype PKCS12 -storepass changeit -noprompt
fi
for h in $HOSTS; do echo "127.0.0.1 $h"; done > "$OUT/hosts"
