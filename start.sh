#!/usr/bin/env bash
# Starts the app under Robolectric: the stand-ins first (leads database, event server), then
# SplashActivity or the activity named. Prints the screen it ends on and writes a PNG of it.
#   bash start.sh [activity class] [png file] [extra=value | extra:int=1 | extra:long=1 | extra:boolean=true ...]
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/mariadb/start.sh >/dev/null
mvn -B -q test-compile >/dev/null
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false \
  -Dexpo.db=127.0.0.1:3306,mmi,mmi-local -Dexpo.port="${EXPO_PORT:-8080}" \
  -cp target/test-classes:target/classes:"$(cat target/test-classpath.txt)" \
  com.weldemex.indialabexpo_pharmapro.tools.AppRunner "$@"
