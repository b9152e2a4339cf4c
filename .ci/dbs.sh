#!/usr/bin/env bash
# Starts the database servers the tests use, on 127.0.0.1 only, installing the Debian packages
# when missing: PostgreSQL on 5432 and MariaDB on 3306, each with database epbs_test and user
# epbs / password epbs. The tests read jdbc URLs, users and passwords from the system properties
# epbs.test.pg.url / .user / .password and epbs.test.mysql.url / .user / .password, whose defaults
# match what this script sets up. Run as root.
set -euo pipefail
DB=epbs_test; USR=epbs; PWD_=epbs
export DEBIAN_FRONTEND=noninteractive

if ! command -v pg_ctlcluster >/dev/null || ! command -v mysqld_safe >/dev/null; then
  apt-get update -qq >/dev/null
  apt-get install -y -qq postgresql mariadb-server >/dev/null
fi

# PostgreSQL: the first cluster listed, on loopback.
read -r PGV PGC PGPORT _ < <(pg_lsclusters -h | head -1)
echo "listen_addresses = '127.0.0.1'" > "/etc/postgresql/$PGV/$PGC/conf.d/epbs-loopback.conf"
pg_ctlcluster "$PGV" "$PGC" status >/dev/null 2>&1 || pg_ctlcluster "$PGV" "$PGC" start
for _ in $(seq 30); do su postgres -c "psql -p $PGPORT -qAtc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
su postgres -c "psql -p $PGPORT -qAt" >/dev/null <<SQL
DO \$\$ BEGIN
  IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = '$USR') THEN CREATE ROLE $USR LOGIN PASSWORD '$PWD_'; END IF;
END \$\$;
SELECT 'CREATE DATABASE $DB OWNER $USR' WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = '$DB')\gexec
SQL

# MariaDB on loopback.
if ! mysqladmin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mysql_install_db --user=mysql >/dev/null 2>&1
  (mysqld_safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for _ in $(seq 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS $DB;
CREATE USER IF NOT EXISTS '$USR'@'127.0.0.1' IDENTIFIED BY '$PWD_';
CREATE USER IF NOT EXISTS '$USR'@'localhost' IDENTIFIED BY '$PWD_';
GRANT ALL ON $DB.* TO '$USR'@'127.0.0.1';
GRANT ALL ON $DB.* TO '$USR'@'localhost';
FLUSH PRIVILEGES;
SQL
