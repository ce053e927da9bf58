#!/usr/bin/env python3
# Stand-in for the app's own servers (the account, library, store, catalogue and viewer web APIs
# that the Retrofit services under com/jalvinor/api/service and com/jalvinor/books/viewer/api call).
# It runs on this machine; the app is pointed at it by the setting `app.api.server` (a Java system
# property read by com.jalvinor.books.viewer.api.Api.serverUrl), which turns
# https://<host>/<path> into <server>/<host>/<path>. The host segment is ignored here: one small
# in-memory account with an empty library answers every service.
#
#   python3 stubs/server/app_server.py [port]        (default 8787)
#   then run the app (or a test) with -Dapp.api.server=http://127.0.0.1:8787
import base64
import json
import sys
import time
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

USER = {"id": "reader", "idx": 1, "email": "reader@example.com", "password": "password"}
DEVICES = []
TERMS_AGREED = {"value": False}


def now_iso():
    return datetime.now(timezone.utc).strftime("%Y-%m-%dT%H:%M:%S+00:00")


def b64url(data):
    return base64.urlsafe_b64encode(json.dumps(data).encode()).decode().rstrip("=")


def access_token():
    # A JWT-shaped token: the app reads the subject (sub) and the user index (u_idx) from its
    # payload; the signature is not checked on the device.
    payload = {"sub": USER["id"], "u_idx": USER["idx"], "exp": int(time.time()) + 3600}
    return b64url({"alg": "none", "typ": "JWT"}) + "." + b64url(payload) + ".stub"


def token_answer():
    return 200, {"access_token": access_token(), "refresh_token": "stub-refresh", "token_type": "Bearer",
                 "expires_in": 3600, "scope": "all"}


def user_device(device_id):
    return {"id": len(DEVICES) + 1, "device_id": device_id, "device_code": "ANDROID", "device_ver": "1",
            "device_nick": "Android", "last_used": now_iso(), "created": now_iso(), "last_modified": now_iso()}


def route(method, path, query, form, body):
    """(status, json) for a request; None when nothing here answers it."""
    p = path.rstrip("/")
    # account server
    if p.endswith("/oauth2/token") and method == "POST":
        grant = form.get("grant_type")
        if grant == "refresh_token" or (form.get("username") == USER["id"] and form.get("password") == USER["password"]):
            return token_answer()
        return 400, {"error": "invalid_grant", "error_description": "아이디 또는 비밀번호가 일치하지 않습니다."}
    if p.endswith("/accounts/me"):
        return 200, {"result": {"email": USER["email"], "id": USER["id"], "idx": USER["idx"],
                                "adult_verification": {"status": "VERIFIED", "message": None}}}
    if p.endswith("/api/user-devices") and method == "POST":
        device = user_device((body or {}).get("device_id", "device"))
        DEVICES.append(device)
        return 201, {"user_device": device}
    if p.endswith("/api/user-devices") or p.endswith("/api/user-devices/app"):
        return 200, {"user_devices": DEVICES}
    if p.endswith("/sso/otp"):
        return 200, {"otp": "stub-otp"}
    if "/api/social/" in p and p.endswith("/status"):
        return 200, {"is_available": True}
    # feature flags, service status, app versions
    if p.endswith("/v2/feature-flag") and method == "POST":
        keys = (body or {}).get("keys", [])
        return 200, {"data": [{"flagKey": k, "flagValue": False} for k in keys]}
    if "/v2/feature-flag/" in p:
        return 200, {"data": {"flagKey": p.rsplit("/", 1)[1], "flagValue": False}}
    if p.endswith("/status/check"):
        return 200, {"data": []}
    if "/app/versions/" in p:
        return 200, {"version_code": 0, "version_name": "0", "force_update": False}
    # library: an empty one
    server_info = {"server_date": now_iso()}
    if "/items/main" in p or "/items/search" in p:
        if p.endswith("/count"):
            return 200, {"item_total_count": 0, "unit_total_count": 0}
        return 200, {"items": [], "server_info": server_info}
    if p.endswith("/items") and method == "POST":
        return 200, {"items": [], "server_info": server_info}
    if "/shelves" in p and method == "GET":
        return 200, {"shelves": [], "items": [], "server_info": server_info}
    if p.endswith("/items/categories"):
        return 200, {"categories": []}
    if p.endswith("/items/filters/service-type"):
        return 200, {"service_types": []}
    # store
    if "/in-app-purchase/" in p and p.endswith("/products"):
        return 200, {"product_ids": []}
    if p.endswith("/users/me/wallet"):
        return 200, {"coupon_count": 0, "cash_balance": 0, "point_balance": 0}
    if p.endswith("/user/offerwall-agreement"):
        if method == "POST":
            TERMS_AGREED["value"] = bool((body or {}).get("is_agree", True))
            return 200, {"success": True}
        return 200, {"is_agree": TERMS_AGREED["value"]}
    if p.endswith("/user/offerwall-agreement/user"):
        return 200, {"encryptedUserIdx": "stub-" + str(USER["idx"])}
    if p.endswith("/push_device/register"):
        return 200, {"success": True}
    if p.endswith("/subscription/cash"):
        return 200, {"subscription": None}
    return None


class Handler(BaseHTTPRequestHandler):
    def _answer(self, method):
        url = urlparse(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        form, body = {}, None
        if self.headers.get("Content-Type", "").startswith("application/x-www-form-urlencoded"):
            form = {k: v[0] for k, v in parse_qs(raw.decode()).items()}
        elif raw:
            try:
                body = json.loads(raw.decode())
            except ValueError:
                body = None
        answer = route(method, url.path, parse_qs(url.query), form, body)
        status, data = answer if answer else (404, {"success": False, "message": "not available here"})
        out = json.dumps(data, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_GET(self):
        self._answer("GET")

    def do_POST(self):
        self._answer("POST")

    def do_PUT(self):
        self._answer("PUT")

    def do_DELETE(self):
        self._answer("DELETE")

    def log_message(self, fmt, *args):
        sys.stderr.write("app_server: " + fmt % args + "\n")


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8787
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("app_server listening on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
