"""Stand-in for the city's card server, which can't be had here: an HTTP server on this machine that keeps
the card data of cards.json in memory and answers the app's calls from it, as {"data": ...}:
GET /mycard/{city}/sellers/{id}/transactions, each with its card; GET /mycard/{city}/cards/{id}/transactions,
each with its seller; POST /mycard/{city}/sellers/{id}/transactions (fiscal_code, amount) records one.
An unknown city, seller, card or fiscal code gets 404. Usage: card_server.py URL; prints "ready" once listening."""
import datetime, json, os, sys, urllib.parse
from http.server import BaseHTTPRequestHandler, HTTPServer

store = json.load(open(os.path.join(os.path.dirname(__file__), "cards.json")))


def find(kind, field, value):
    return next((entry for entry in store[kind + "s"] if str(entry[field]) == value), None)


class Handler(BaseHTTPRequestHandler):
    def answer(self, form=None):
        path = self.path.split("/")  # "", "mycard", city, "sellers" or "cards", id, "transactions"
        kind, data = path[3][:-1] if len(path) == 6 else "", None
        if path[1:3] == ["mycard", str(store["city"])] and kind in ("seller", "card") and path[5] == "transactions" and find(kind, "id", path[4]):
            other = "card" if kind == "seller" else "seller"
            if form is None:
                data = [dict(t, **{other: find(other, "id", str(t[other + "_id"]))}) for t in store["transactions"] if str(t[kind + "_id"]) == path[4]]
            elif kind == "seller" and find("card", "fiscal_code", form.get("fiscal_code", [""])[0]):
                data = {"id": len(store["transactions"]) + 1, "card_id": find("card", "fiscal_code", form["fiscal_code"][0])["id"],
                        "seller_id": int(path[4]), "amount": float(form["amount"][0]),
                        "executed_at": datetime.datetime.now().strftime("%Y-%m-%d %H:%M"), "refunded_at": ""}
                store["transactions"].append(data)
        body = json.dumps({"message": "not found"} if data is None else {"data": data}).encode()
        self.send_response(404 if data is None else 200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer(urllib.parse.parse_qs(self.rfile.read(int(self.headers["Content-Length"])).decode()))

    def log_message(self, *args):
        pass


url = urllib.parse.urlparse(sys.argv[1])
server = HTTPServer((url.hostname, url.port), Handler)
print("ready", flush=True)
server.serve_forever()
