"""Stand-in for the city's card server: keeps cards.json in memory and answers the app's calls
(api/MyCityAPI.java) from it; anything unknown gets 404. Usage: card_server.py URL"""
import datetime, json, os, sys, urllib.parse
from http.server import BaseHTTPRequestHandler, HTTPServer

store = json.load(open(os.path.join(os.path.dirname(__file__), "cards.json")))


class Handler(BaseHTTPRequestHandler):
    def answer(self, form=None):
        path = self.path.split("/")  # "", "mycard", city, "sellers" or "cards", id, "transactions"
        data = None
        if len(path) == 6 and path[1:3] == ["mycard", str(store["city"])] and path[3] in ("sellers", "cards") and path[4] in store[path[3]] and path[5] == "transactions":
            kind, other = ("seller", "card") if path[3] == "sellers" else ("card", "seller")
            if form is None:
                data = [dict(t, **{other: store[other + "s"][str(t[other + "_id"])]}) for t in store["transactions"] if str(t[kind + "_id"]) == path[4]]
            elif kind == "seller":
                code = form.get("fiscal_code", [""])[0]
                card = next((card for card in store["cards"].values() if card["fiscal_code"] == code), None)
                if card:
                    data = {"card_id": card["id"], "seller_id": int(path[4]), "amount": float(form["amount"][0]),
                            "executed_at": datetime.datetime.now().strftime("%Y-%m-%d %H:%M"), "refunded_at": ""}
                    store["transactions"].append(data)
        self.send_response(404 if data is None else 200)
        self.end_headers()
        self.wfile.write(json.dumps({"message": "not found"} if data is None else {"data": data}).encode())

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer(urllib.parse.parse_qs(self.rfile.read(int(self.headers["Content-Length"])).decode()))


url = urllib.parse.urlparse(sys.argv[1])
server = HTTPServer((url.hostname, url.port), Handler)
print("ready", flush=True)
server.serve_forever()
