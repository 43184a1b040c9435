#!/bin/bash
# Stand-in for the app's "mmi" MySQL host: a local MariaDB server from Debian's packages on
# 127.0.0.1:3306, with the schema and user of mmi.sql. Idempotent: installs mariadb-server if it
# is missing, starts mysqld in the background if it is not running (as root, no systemd needed),
# waits until it answers, then loads mmi.sql. Usage: bash stubs/mariadb/start.sh
set -e
cd "$(dirname "$0")"
if ! command -v mysqld_safe >/dev/null; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mysqladmin ping --silent >/dev/null 2>&1; then
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  nohup mysqld_safe --user=mysql --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &
  for i in $(seq 60); do
    mysqladmin ping --silent >/dev/null 2>&1 && break
    sleep 1
  done
fi
mysql -u root < mmi.sql
echo "mmi database ready on 127.0.0.1:3306 (user mmi)"
