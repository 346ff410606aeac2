#!/usr/bin/env bash
# Builds the program and runs its tests. Run it as root from anywhere: it installs and starts
# what the tests need (MariaDB with schema.sql, Xvfb, the test link chat0 <-> chat1 in the network
# namespace chatpeer, the presence server stand-in) and stops what it started.
set -u
cd "$(dirname "$0")"
missing=""
for p in mariadb-server xvfb socat iproute2 maven; do dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"; done
if [ -n "$missing" ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing || exit 1
fi
pids=() stop_db=false own_link=false
cleanup() {
  kill "${pids[@]}" 2>/dev/null
  $stop_db && service mariadb stop >/dev/null
  $own_link && { ip link del chat0; ip netns del chatpeer; }
}
trap cleanup EXIT
wait_port() { for _ in $(seq 60); do (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null && return 0; sleep 1; done; return 1; }

mysqladmin ping >/dev/null 2>&1 || { service mariadb start && stop_db=true; } || exit 1
mysql -u root < schema.sql || exit 1

# the test link: this host is 10.77.0.1 on chat0, the peer 10.77.0.2 on chat1 in chatpeer
if ! ip link show chat0 >/dev/null 2>&1; then
  own_link=true
  ip netns add chatpeer && ip link add chat0 type veth peer name chat1 netns chatpeer &&
  ip addr add 10.77.0.1/24 brd + dev chat0 && ip link set chat0 up &&
  ip -n chatpeer addr add 10.77.0.2/24 brd + dev chat1 && ip -n chatpeer link set chat1 up &&
  ip -n chatpeer link set lo up || exit 1
fi
# the peer reaches the database through its own localhost:3306
ip netns exec chatpeer socat TCP-LISTEN:3306,bind=127.0.0.1,fork,reuseaddr UNIX-CONNECT:/run/mysqld/mysqld.sock &
pids+=($!)

mvn -B -q package -DskipTests || exit 1
java -cp target/chat-1.0.jar stubs/PresenceServer.java &
pids+=($!)
wait_port 8080 || exit 1
if [ -z "${DISPLAY:-}" ]; then
  Xvfb :99 -screen 0 1280x1024x24 -nolisten tcp &
  pids+=($!)
  export DISPLAY=:99
fi
mvn -B test
