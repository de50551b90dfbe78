#!/usr/bin/env python3
"""Stand-in for the vendor's release and update server.

Writes into a folder the given jars and a version.json that lists them with their SHA-256
checksums and a valid config_signature: the Base64 of SHA-256 over the lines "path=value\\n" of
every leaf of the file but config_signature, object keys sorted, arrays in index order. The folder
serves as an install dir for the launcher, or, served on 127.0.0.1, as the update server:
    python3 -m http.server 8000 --bind 127.0.0.1 --directory OUT

    python3 stubs/release.py OUT --version 1.5.0 --poll-url http://127.0.0.1:8000/version.json \\
        --base-url http://127.0.0.1:8000/ --spec json.jar \\
        --jar colorthis.jar=com.calnotra.colorthis.Main --jar miglayout-swing.jar ... \\
        --new "a feature" --fix "a fix"
"""
import argparse
import base64
import hashlib
import json
import os
import shutil


def leaves(value, path=""):
    prefix = path + "/" if path else ""
    if isinstance(value, dict):
        for key in sorted(value):
            yield from leaves(value[key], prefix + key)
    elif isinstance(value, list):
        for i, item in enumerate(value):
            yield from leaves(item, prefix + str(i))
    else:
        yield path, str(value)


def signature(document):
    digest = hashlib.sha256()
    for path, value in leaves(document):
        if path != "config_signature":
            digest.update(f"{path}={value}\n".encode("utf-8"))
    return base64.b64encode(digest.digest()).decode("ascii")


def entry(out, base_url, spec):
    source, _, main_class = spec.partition("=")
    name = os.path.basename(source)
    target = os.path.join(out, name)
    if os.path.abspath(source) != os.path.abspath(target):
        shutil.copyfile(source, target)
    with open(target, "rb") as f:
        checksum = base64.b64encode(hashlib.sha256(f.read()).digest()).decode("ascii")
    item = {"local_name": name, "url": base_url + name, "checksum": checksum}
    if main_class:
        item["main_class"] = main_class
    return item


def main():
    parser = argparse.ArgumentParser(description="Writes a release folder with a signed version.json.")
    parser.add_argument("out")
    parser.add_argument("--version", required=True, help="major.minor.build[.text]")
    parser.add_argument("--poll-url", action="append", default=[], required=True)
    parser.add_argument("--base-url", default="http://127.0.0.1:8000/")
    parser.add_argument("--spec", required=True, help="the org.json jar")
    parser.add_argument("--jar", action="append", default=[], help="path[=main class]")
    parser.add_argument("--new", action="append", default=[], help="a new feature of this version")
    parser.add_argument("--fix", action="append", default=[], help="a bug fix of this version")
    args = parser.parse_args()

    os.makedirs(args.out, exist_ok=True)
    parts = args.version.split(".", 3)
    version = [int(parts[0]), int(parts[1]), int(parts[2]), parts[3] if len(parts) > 3 else ""]
    document = {
        "version": version,
        "poll_urls": args.poll_url,
        "spec_parser": entry(args.out, args.base_url, args.spec),
        "jars": [entry(args.out, args.base_url, jar) for jar in args.jar],
        "data": [],
        "versions": [{"version": version[:3], "new": args.new, "fixes": args.fix}],
    }
    document["config_signature"] = signature(document)
    with open(os.path.join(args.out, "version.json"), "w", encoding="utf-8") as f:
        json.dump(document, f, indent=1)
    print(os.path.join(args.out, "version.json"))


if __name__ == "__main__":
    main()
