#!/usr/bin/env python3
# Stand-in for the app's own servers (the account, library, store, catalogue and viewer web APIs
# that the Retrofit services under com/jalvinor/api/service and com/jalvinor/books/viewer/api call).
# It runs on this machine; the app is pointed at it by the setting `app.api.server` (a Java system
# property read by com.jalvinor.books.viewer.api.Api.serverUrl), which turns
# https://<host>/<path> into <server>/<host>/<path>. The host segment is ignored here: one small
# in-memory account answers every service. Its library holds the book files named on the command
# line (EPUB, a zip or cbz of images as a comic, or as a webtoon when every image is a tall strip,
# PDF, txt), read for their titles, authors and formats; without files the library is empty. The
# library and download services answer only a signed-in request (a token of this server, as a
# Bearer token or the ridi-at header).
#
#   python3 stubs/server/app_server.py [port] [book file ...]        (default port 8787)
#   then run the app (or a test) with -Dapp.api.server=http://127.0.0.1:8787
import base64
import hashlib
import io
import json
import os
import re
import subprocess
import zipfile
import sys
import time
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

USER = {"id": "reader", "idx": 1, "email": "reader@example.com", "password": "password"}
DEVICES = []
TERMS_AGREED = {"value": False}
BOOKS = {}  # b_id -> book read from a file (see read_book)
SERIES = {}  # series name -> the id of its unit, which holds the series' books
IMAGE_EXTENSIONS = (".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp")
FAR_FUTURE = "2100-01-01T00:00:00+00:00"
SERVICE_TYPE_NAMES = {"normal": "소장", "rent": "대여"}  # the names the filter list shows


def epub_info(path):
    """(title, author, series) from the EPUB's package document (the series is the collection the
    book belongs to, EPUB 3's belongs-to-collection); ValueError when it is no EPUB."""
    try:
        with zipfile.ZipFile(path) as z:
            container = z.read("META-INF/container.xml").decode("utf-8", "replace")
            opf_path = re.search(r'full-path="([^"]+)"', container).group(1)
            opf = z.read(opf_path).decode("utf-8", "replace")
    except (zipfile.BadZipFile, KeyError, AttributeError) as e:
        raise ValueError("not an EPUB: %s" % path) from e
    def first(tag):
        m = re.search(r"<dc:%s[^>]*>(.*?)</dc:%s>" % (tag, tag), opf, re.S)
        return m.group(1).strip() if m else None
    series = re.search(r'<meta[^>]*property="belongs-to-collection"[^>]*>(.*?)</meta>', opf, re.S)
    return first("title"), first("creator"), series.group(1).strip() if series else None


def pdf_info(path):
    """(title, author) from the PDF's document information, where it has one."""
    with open(path, "rb") as f:
        data = f.read()
    if not data.startswith(b"%PDF"):
        raise ValueError("not a PDF: %s" % path)
    def field(name):
        m = re.search(rb"/" + name + rb"\s*\(((?:[^()\\]|\\.)*)\)", data)
        return m.group(1).decode("latin-1") if m else None
    return field(b"Title"), field(b"Author")


def read_book(path, index):
    """The library's record of a book file: its id, title, authors, format and package contents."""
    name = os.path.basename(path)
    stem, ext = os.path.splitext(name)
    ext = ext.lower()
    b_id = str(1000001 + index)
    title = author = series = None
    if ext == ".epub":
        title, author, series = epub_info(path)
        fmt, is_comic = "epub", False
    elif ext == ".pdf":
        title, author = pdf_info(path)
        fmt, is_comic = "pdf", False
    elif ext in (".zip", ".cbz"):
        with zipfile.ZipFile(path) as z:
            images = [z.read(n) for n in z.namelist() if n.lower().endswith(IMAGE_EXTENSIONS)]
        if not images:
            raise ValueError("no images in %s" % path)
        # A webtoon is one long strip: every image at least twice as tall as it is wide.
        tall = all(h >= 2 * w > 0 for w, h in map(png_size, images))
        fmt, is_comic = ("webtoon" if tall else "bom"), True
    elif ext == ".txt":
        fmt, is_comic = "bom", False
    else:
        raise ValueError("not a book file: %s" % path)
    # A book of a series is in the series' unit; any other book is a unit of its own.
    unit_id = SERIES.setdefault(series, 2000001 + len(SERIES)) if series else int(b_id)
    return {"b_id": b_id, "path": path, "ext": ext, "title": title or stem, "author": author or "",
            "format": fmt, "is_comic": is_comic, "size": os.path.getsize(path), "unit_id": unit_id,
            "unit_title": series or title or stem, "unit_type": "series" if series else "book"}


def aes128_ecb_encrypt(key, data):
    """AES-128 in ECB mode with PKCS#5 padding (the cipher of a streamed page, see decrypt in the
    app), by the openssl command."""
    return subprocess.run(["openssl", "enc", "-aes-128-ecb", "-K", key.hex()], input=bytes(data),
                          stdout=subprocess.PIPE, check=True).stdout


def stream_key(b_id):
    """The key of a streamed book's pages: the first 16 hex digits of a SHA-1 over its id."""
    return hashlib.sha1(("stream" + b_id[:-6] + b_id).encode()).hexdigest()[:16].encode()


def package(book):
    """The download of a book: a zip that the app unpacks into the book's folder."""
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w") as z:
        if book["is_comic"]:
            with zipfile.ZipFile(book["path"]) as comic:
                for n in sorted(comic.namelist()):
                    if n.lower().endswith(IMAGE_EXTENSIONS):
                        z.writestr(os.path.basename(n), comic.read(n))
        else:
            z.write(book["path"], book["b_id"] + book["ext"])
    return out.getvalue()


def comic_images(book):
    """(file name, bytes) of the comic's images in page order."""
    with zipfile.ZipFile(book["path"]) as comic:
        return [(os.path.basename(n), comic.read(n)) for n in sorted(comic.namelist())
                if n.lower().endswith(IMAGE_EXTENSIONS)]


def png_size(data):
    """(width, height) as a PNG header gives them; (0, 0) for another image."""
    png = data[:4] == b"\x89PNG"
    return (int.from_bytes(data[16:20], "big"), int.from_bytes(data[20:24], "big")) if png else (0, 0)


def image_set(book):
    """The page list that a comic is streamed by; sizes as the PNG header gives them."""
    pages = []
    for name, data in comic_images(book):
        width, height = png_size(data)
        pages.append({"width": width, "height": height, "file_name": name})
    return {"b_id": book["b_id"], "front_cover_image": None, "content_images": pages,
            "last_modified": datetime.fromtimestamp(os.path.getmtime(book["path"]), timezone.utc).isoformat()}


def library_item(book):
    return {"b_id": book["b_id"], "is_deleted": False, "service_type": "normal", "purchase_date": now_iso(),
            "expire_date": FAR_FUTURE, "rent_days": None, "remain_time": None, "status": "new",
            "display_unit_id": book["unit_id"], "display_title": book["unit_title"],
            "display_type": book["unit_type"], "display_order": 1, "search_unit_id": book["unit_id"],
            "search_title": book["unit_title"], "search_type": book["unit_type"], "search_order": 1}


def main_item(book):
    item = library_item(book)
    count = sum(1 for b in BOOKS.values() if b["unit_id"] == book["unit_id"])
    return {"b_id": book["b_id"], "unit_id": book["unit_id"], "unit_title": book["unit_title"],
            "unit_type": book["unit_type"], "unit_count": count, "service_type": item["service_type"], "purchase_date": item["purchase_date"],
            "expire_date": item["expire_date"], "rent_days": None, "remain_time": None, "status": item["status"]}


def metadata(book):
    size_kib = max(1, book["size"] // 1024)
    return {"id": book["b_id"], "title": {"main": book["title"], "sub": None, "prefix": None},
            "authors": [{"id": None, "name": book["author"], "role": "author"}] if book["author"] else [],
            "categories": [], "price_info": {"buy": {"price": 1000}, "rent": None},
            "file": {"size": size_kib, "variants": [{"quality": "recommended", "size": size_kib}],
                     "format": book["format"], "is_manga": False, "is_comic": book["is_comic"],
                     "page_count": None, "character_count": None},
            "series": None, "property": {"is_trial": False, "is_open": True, "is_adult_only": False,
                                         "is_wait_free": False},
            "support": {}, "is_deleted": False, "publish": None, "serial_thumbnail": None}


def drm_metadata(book):
    # The app streams comics and webtoons page by page; their pages come encrypted (see route).
    return {"drm_type": "stream" if book["is_comic"] else "free", "drm_ver": 1.0,
            "metadata": {"exp_date": FAR_FUTURE, "extra_flags": 0, "format": book["format"],
                         "format_version": "1", "service_type": "normal", "tid": ""}}


def signed_in(headers):
    """Whether the request carries this server's token: as a Bearer token or a ridi-at header."""
    auth = headers.get("Authorization") or ""
    token = auth[7:] if auth.startswith("Bearer ") else headers.get("ridi-at")
    if not token:
        return False
    try:
        payload = token.split(".")[1]
        claims = json.loads(base64.urlsafe_b64decode(payload + "=" * (-len(payload) % 4)))
        return claims.get("sub") == USER["id"]
    except (IndexError, ValueError):
        return False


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
    # streaming: a comic's page list, and a page
    stream = re.search(r"/stream/books/([^/]+)/(?:files|free)(/metadata)?$", p)
    if stream:
        book = BOOKS.get(stream.group(1))
        if book is None or not book["is_comic"]:
            return 404, {"success": False, "message": "no such comic"}
        if stream.group(2):
            return 200, image_set(book)
        pages = comic_images(book)
        page = int((query.get("page_num") or ["0"])[0])
        if not 0 <= page < len(pages):
            return 404, {"success": False, "message": "no such page"}
        return 200, aes128_ecb_encrypt(stream_key(book["b_id"]), pages[page][1])
    # downloads: a book's DRM metadata, and its package
    download = re.search(r"/books/(drm/)?([^/]+?)(/free)?$", p) if "download." in p else None
    if download:
        book = BOOKS.get(download.group(2))
        if book is None:
            return 404, {"success": False, "message": "no such book"}
        return (200, drm_metadata(book)) if download.group(1) else (200, package(book))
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
        return 200, {"available": True}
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
    # library: the books of the command line
    server_info = {"server_date": now_iso()}
    if "/items/main" in p or "/items/search" in p:
        keyword = (query.get("keyword") or [""])[0].lower()
        books = [b for b in BOOKS.values() if keyword in b["title"].lower()]
        unit = re.search(r"/items/(?:main|search)/(\d+)", p)
        if unit:
            books = [b for b in books if b["unit_id"] == int(unit.group(1))]
        if p.endswith("/count"):
            return 200, {"item_total_count": len(books), "unit_total_count": len(books)}
        if unit:
            if not books:
                return 404, {"success": False, "message": "no such unit"}
            items = [{k: v for k, v in main_item(b).items() if not k.startswith("unit_")} for b in books]
            return 200, {"items": items, "unit": {"id": books[0]["unit_id"], "title": books[0]["unit_title"],
                                                  "type": books[0]["unit_type"]}, "server_info": server_info}
        return 200, {"items": [main_item(b) for b in books], "server_info": server_info}
    if p.endswith("/items") and method == "POST":
        ids = (body or {}).get("b_ids", [])
        return 200, {"items": [library_item(BOOKS[i]) for i in ids if i in BOOKS], "server_info": server_info}
    if p.endswith("/books/units/ids") and method == "POST":
        ids = (body or {}).get("b_ids", [])
        return 200, {"result": {i: BOOKS[i]["unit_id"] for i in ids if i in BOOKS}}
    if "/shelves" in p and method == "GET":
        return 200, {"shelves": [], "items": [], "server_info": server_info}
    if p.endswith("/items/categories"):
        # the categories that the books carry, each with its count of books
        counted = {}
        for b in BOOKS.values():
            for c in metadata(b)["categories"]:
                counted.setdefault(c["id"], {"id": c["id"], "name": c["name"], "count": 0, "children": None})["count"] += 1
        return 200, {"categories": list(counted.values())}
    if p.endswith("/items/filters/service-type"):
        # the service types of the books, each with its count of books
        counts = {}
        for b in BOOKS.values():
            kind = library_item(b)["service_type"]
            counts[kind] = counts.get(kind, 0) + 1
        return 200, {"filters": [{"display_name": SERVICE_TYPE_NAMES.get(kind, kind), "service_type": kind,
                                  "count": {"item_total_count": n}} for kind, n in counts.items()]}
    # catalogue: the books' metadata
    if p.endswith("/books") and method == "POST" and "b_ids" in form:
        ids = [i.strip() for i in form["b_ids"].split(",")]
        return 200, [metadata(BOOKS[i]) for i in ids if i in BOOKS]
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
        if ("library-api." in url.path or "download." in url.path) and not signed_in(self.headers):
            answer = 401, {"success": False, "message": "sign in first"}
        else:
            answer = route(method, url.path, parse_qs(url.query), form, body)
        status, data = answer if answer else (404, {"success": False, "message": "not available here"})
        binary = isinstance(data, bytes)
        out = data if binary else json.dumps(data, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/zip" if binary else "application/json; charset=utf-8")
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
    args = sys.argv[1:]
    port = int(args.pop(0)) if args and args[0].isdigit() else 8787
    for path in args:
        try:
            book = read_book(path, len(BOOKS))
        except (OSError, ValueError, zipfile.BadZipFile) as e:
            print("app_server: left out %s: %s" % (path, e), flush=True)
            continue
        BOOKS[book["b_id"]] = book
        print("app_server: book %s %s (%s)" % (book["b_id"], book["title"], book["format"]), flush=True)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("app_server listening on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
