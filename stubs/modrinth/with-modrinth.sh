#!/usr/bin/env bash
# Stand-in for the Modrinth API around a command: starts stubmodrinth.ModrinthStandIn (HTTPS on 127.0.0.1:443,
# serving VERSIONS_JSON) and runs COMMAND with api.modrinth.com mapped to it and its trust store in use.
# Usage (from the repo root, after `mvn install -DskipTests`): stubs/modrinth/with-modrinth.sh VERSIONS_JSON COMMAND...
# Needs root (port 443).
# The hosts file maps only api.modrinth.com and localhost, so Maven inside COMMAND cannot download anything:
# have its dependencies in ~/.m2 already (add -o). Work files go to run/modrinth.
set -euo pipefail
[ $# -ge 2 ] || { echo "usage: $0 VERSIONS_JSON COMMAND..." >&2; exit 2; }
root="$(cd "$(dirname "$0")/../.." && pwd)"
versions="$(realpath "$1")"; shift
work="$root/run/modrinth"
mkdir -p "$work"; rm -f "$work/stand-in.log"
java -cp "$root/stubs/modrinth/target/classes" stubmodrinth.ModrinthStandIn "$versions" "$work" >"$work/stand-in.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null || true' EXIT
for _ in $(seq 300); do
  grep -qs listening "$work/stand-in.log" && break
  kill -0 $pid 2>/dev/null || { cat "$work/stand-in.log" >&2; exit 1; }
  sleep 0.1
done
grep -q listening "$work/stand-in.log" || { echo "Modrinth stand-in did not start" >&2; exit 1; }
opts="-Djdk.net.hosts.file=$work/hosts -Djavax.net.ssl.trustStore=$work/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit"
export MAVEN_OPTS="${MAVEN_OPTS:+$MAVEN_OPTS }$opts"
# A command that is not Maven gets the options through the JVM's own variable.
[ "$(basename "$1")" = mvn ] || export JAVA_TOOL_OPTIONS="${JAVA_TOOL_OPTIONS:+$JAVA_TOOL_OPTIONS }$opts"
"$@"
