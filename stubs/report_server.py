#!/usr/bin/env python3
"""Stand-in for the error report server (http://reports.example/uncaughtexception/drop).

Takes the report POST, prints it, keeps it in a file in --dir and answers 200. The program reaches
it through the JVM's proxy setting, with no change of the URL in its code:
    python3 stubs/report_server.py --port 8001
    java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8001 -cp ... com.calnotra.colorthis.Main
"""
import argparse
import os
import time
from http.server import BaseHTTPRequestHandler, HTTPServer


class ReportHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8", "replace")
        name = os.path.join(self.server.report_dir, "report-%d.html" % time.time_ns())
        with open(name, "w", encoding="utf-8") as f:
            f.write(body)
        print("report for %s kept in %s:\n%s" % (self.path, name, body), flush=True)
        self.send_response(200)
        self.send_header("Content-Length", "0")
        self.end_headers()


def main():
    parser = argparse.ArgumentParser(description="Takes error reports.")
    parser.add_argument("--port", type=int, default=8001)
    parser.add_argument("--dir", default="reports")
    args = parser.parse_args()
    os.makedirs(args.dir, exist_ok=True)
    server = HTTPServer(("127.0.0.1", args.port), ReportHandler)
    server.report_dir = args.dir
    print("report server on 127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
