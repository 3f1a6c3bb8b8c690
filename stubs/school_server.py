#!/usr/bin/env python3
"""Stand-in for the school's server, which can't be had here: the teacher app's calls answered
from the seed data in school_data.json beside this file, on this machine only.

    python3 stubs/school_server.py [--port N]      (default port 8642, as BASE_URL names)

POST /teacher_api and /marksheet_api take the app's form-encoded calls, the `flag` field picking
the call, and answer JSON with "status" ("true"/"false"), "message" and the fields the app reads.
GET /images/NAME serves the gallery's images; GET /marksheet serves the marksheet pages whose
address teacher_exam_result answers. What the app sends (attendance, messages, device tokens) is
kept in memory while the server runs.
"""
import argparse
import html
import json
import os
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


class Fail(Exception):
    """Answered as status "false" with this message."""


def pick(rows, **where):
    return [r for r in rows if all(r.get(k) == v for k, v in where.items())]


def grade(percentage):
    for limit, name in ((90, "A1"), (80, "A2"), (70, "B1"), (60, "B2"), (50, "C1"), (40, "C2"), (33, "D")):
        if percentage >= limit:
            return name
    return "E"


class School:
    def __init__(self, data):
        self.d = data
        self.attendance = {}  # (date, period_id, student_id) -> is_present
        self.messages = []  # (teacher_id, student_id, message)
        self.tokens = {}  # teacher_id -> device_token
        self.lock = threading.Lock()

    def one(self, table, what, **where):
        rows = pick(self.d[table], **where)
        if not rows:
            raise Fail("Unknown " + what)
        return rows[0]

    def teacher(self, f, field="teacher_id"):
        return self.one("teachers", "teacher", teacher_id=f[field])

    def class_of(self, t):
        return pick(self.d["students"], class_id=t["class_id"], medium_id=t["medium_id"],
                    section_id=t["section_id"], session_id=t["session_id"])

    @staticmethod
    def found(rows, what):
        if not rows:
            raise Fail("No %s found" % what)
        return rows

    # Each call: the fields it needs, then what it answers beside status and message.
    CALLS = {
        "login": ("username", "password"), "event": (), "examshedule": ("teacher_id",), "gallery": (),
        "ptmMeeting": ("student_id", "type"), "teacherinfo": ("teacher_id", "device_token"),
        "studentlist_message": ("teacher_id",), "sendMessage": ("teacher_id", "message_type", "message"),
        "studentlist_attendance": ("teacher_id", "date"),
        "markattendance": ("students", "date", "session_id", "period_id", "teacher_id"),
        "session": (), "examType": ("session_id",), "exam": ("session_id", "examp_type_id"), "monthList": (),
        "class": (), "medium": (), "section": (),
        "weekDate": ("medium_id", "month_id", "sess_id", "class_id", "section_id"),
        "studentlist_result": ("student_class", "student_section", "medium_id", "session_id"),
    }
    MARKSHEET_CALLS = {
        "teacher_exam_result": ("session_id", "teacher_id", "exam_type_id", "message_type", "exam_id"),
    }

    def call(self, calls, f, base):
        flag = f.get("flag", "")
        if flag not in calls:
            raise Fail("Unknown flag: " + flag if flag else "Missing field: flag")
        for name in calls[flag]:
            if name not in f:
                raise Fail("Missing field: " + name)
        with self.lock:
            return getattr(self, "do_" + flag)(f, base)

    def do_login(self, f, base):
        rows = pick(self.d["teachers"], username=f["username"])
        if not rows:
            raise Fail("Unknown user name")
        if rows[0]["password"] != f["password"]:
            raise Fail("Wrong password")
        t = rows[0]
        return "Welcome " + t["name"], {"data": {"teacher_id": t["teacher_id"], "name": t["name"]}}

    def do_event(self, f, base):
        return "Events", {"result": self.found(self.d["events"], "events")}

    def do_examshedule(self, f, base):
        rows = []
        for s in pick(self.d["exam_schedule"], teacher_id=self.teacher(f)["teacher_id"]):
            exam = self.one("exams", "exam", exam_id=s["exam_id"])
            session = self.one("sessions", "session", session_id=exam["session_id"])
            cls = self.one("classes", "class", class_id=s["class_id"])
            row = {k: s[k] for k in ("subject", "es_exam_date", "es_start_time", "es_end_time", "es_room")}
            row.update(exam_full_name=exam["exam_name"] + " " + session["session_name"], class_name=cls["class_name"],
                       section_name=self.one("sections", "section", section_id=s["section_id"])["section_name"],
                       **{"class": cls["class"]})
            rows.append(row)
        return "Exam schedule", {"data": self.found(rows, "exam schedule")}

    def do_gallery(self, f, base):
        rows = [{"gallery_title": g["gallery_title"], "gallery_image": base + "/images/" + g["file"]}
                for g in self.d["gallery"]]
        return "Gallery", {"data": self.found(rows, "images")}

    def do_ptmMeeting(self, f, base):
        t = self.teacher(f, "student_id")
        rows = [{k: n[k] for k in ("notification_subject", "notification_created", "notification_message")}
                for n in pick(self.d["ptm_notices"], teacher_id=t["teacher_id"], type=f["type"])]
        return "PTM meetings", {"data": self.found(rows, "PTM meeting")}

    def do_teacherinfo(self, f, base):
        t = self.teacher(f)
        self.tokens[t["teacher_id"]] = f["device_token"]
        return "Teacher info", {"data": {k: t[k] for k in ("name", "user_phone", "email", "unique_id", "grade_pay")}}

    def do_studentlist_message(self, f, base):
        rows = [{"student_name": s["student_name"], "student_id": s["student_id"]} for s in self.class_of(self.teacher(f))]
        return "Students", {"data": self.found(rows, "students")}

    def do_sendMessage(self, f, base):
        t = self.teacher(f)
        students = self.class_of(t)
        if not f["message"].strip():
            raise Fail("Message is empty")
        if f["message_type"] == "individual":
            if "student_id" not in f:
                raise Fail("Missing field: student_id")
            students = pick(students, student_id=f["student_id"])
            if not students:
                raise Fail("No such student in your class")
        elif f["message_type"] != "all_student":
            raise Fail("Unknown message_type: " + f["message_type"])
        for s in students:
            self.messages.append((t["teacher_id"], s["student_id"], f["message"]))
        return "Message sent to %d student%s" % (len(students), "" if len(students) == 1 else "s"), {}

    def do_studentlist_attendance(self, f, base):
        t = self.teacher(f)
        period = self.one("periods", "period", period_id=t["period_id"])
        key = (f["date"], t["period_id"])
        exist = False
        rows = []
        for s in self.found(self.class_of(t), "students"):
            mark = self.attendance.get(key + (s["student_id"],))
            exist = exist or mark is not None
            rows.append({"student_id": s["student_id"], "student_name": s["student_name"], "serial_no": s["serial_no"],
                         "class_name": self.one("classes", "class", class_id=s["class_id"])["class_name"],
                         "student_medium": self.one("mediums", "medium", id=s["medium_id"])["name"],
                         "section_name": self.one("sections", "section", section_id=s["section_id"])["section_name"],
                         "is_present": mark or 0})
        return "Students", {"data": rows, "session_id": t["session_id"], "period_id": period["period_id"],
                            "period_name": period["period_name"], "is_attendance_exist": "1" if exist else "0"}

    def do_markattendance(self, f, base):
        t = self.teacher(f)
        try:
            marks = {str(m["student_id"]): 1 if int(m["is_present"]) == 1 else 0 for m in json.loads(f["students"])}
        except (ValueError, TypeError, KeyError):
            raise Fail("students is not a list of student_id and is_present")
        ids = {s["student_id"] for s in self.class_of(t)}
        if not marks or not set(marks) <= ids:
            raise Fail("No such student in your class")
        for sid, present in marks.items():
            self.attendance[(f["date"], f["period_id"], sid)] = present
        return "Attendance saved for %d students" % len(marks), {}

    def do_session(self, f, base):
        return "Sessions", {"data": self.found(self.d["sessions"], "sessions")}

    def do_examType(self, f, base):
        types = {e["exam_type_id"] for e in pick(self.d["exams"], session_id=f["session_id"])}
        rows = [t for t in self.d["exam_types"] if t["exam_type_id"] in types]
        return "Exam types", {"data": self.found(rows, "exam types")}

    def do_exam(self, f, base):
        rows = [{"exam_name": e["exam_name"], "exam_id": e["exam_id"]}
                for e in pick(self.d["exams"], session_id=f["session_id"], exam_type_id=f["examp_type_id"])]
        return "Exams", {"data": self.found(rows, "exams")}

    def do_monthList(self, f, base):
        return "Months", {"data": self.d["months"]}

    def do_class(self, f, base):
        return "Classes", {"data": [{k: c[k] for k in ("class_name", "class_id")} for c in self.d["classes"]]}

    def do_medium(self, f, base):
        return "Mediums", {"data": self.d["mediums"]}

    def do_section(self, f, base):
        return "Sections", {"data": self.d["sections"]}

    def do_weekDate(self, f, base):
        rows = [{"dt_nm": w["dt_nm"], "dt_id": w["dt_id"]} for w in pick(
            self.d["week_dates"], medium_id=f["medium_id"], month_id=f["month_id"], session_id=f["sess_id"],
            class_id=f["class_id"], section_id=f["section_id"])]
        return "Week dates", {"data": self.found(rows, "weekly exam")}

    def do_studentlist_result(self, f, base):
        rows = [{"student_name": s["student_name"], "student_id": s["student_id"]} for s in pick(
            self.d["students"], class_id=f["student_class"], section_id=f["student_section"],
            medium_id=f["medium_id"], session_id=f["session_id"])]
        return "Students", {"data": self.found(rows, "students")}

    def do_teacher_exam_result(self, f, base):
        self.teacher(f)
        self.marksheet(f)
        keys = ("session_id", "exam_type_id", "message_type", "exam_id", "in_month", "student_id", "class_id",
                "section_id", "medium_id")
        query = urllib.parse.urlencode([(k, f[k]) for k in keys if k in f])
        return "Result", {"web_url": base + "/marksheet?" + query}

    def marksheet(self, f):
        """The chosen exam's title, its maximum per subject, and a row a student shown, ranked in
        the student's class."""
        exam_type = self.one("exam_types", "exam type", exam_type_id=f["exam_type_id"])
        session = self.one("sessions", "session", session_id=f["session_id"])
        if exam_type["exam_type_name"] == "Weekly exam":
            week = self.one("week_dates", "weekly exam", dt_id=f["exam_id"], month_id=f.get("in_month"),
                            session_id=f["session_id"])
            exam = self.one("exams", "exam", exam_id=week["exam_id"], exam_type_id=f["exam_type_id"])
            title = "%s %s" % (exam["exam_name"], week["dt_nm"])
        else:
            exam = self.one("exams", "exam", exam_id=f["exam_id"], exam_type_id=f["exam_type_id"],
                            session_id=f["session_id"])
            title = exam["exam_name"]
        marks = self.d["marks"].get(f["exam_id"], {})
        if f["message_type"] == "individual":
            shown = pick(self.d["students"], student_id=f.get("student_id"), session_id=f["session_id"])
            group = pick(self.d["students"], **{k: shown[0][k] for k in ("class_id", "section_id", "medium_id",
                                                                         "session_id")}) if shown else []
        else:
            group = shown = pick(self.d["students"], class_id=f.get("class_id"), section_id=f.get("section_id"),
                                 medium_id=f.get("medium_id"), session_id=f["session_id"])
        rows = {}
        for s in group:
            if s["student_id"] in marks:
                subjects = marks[s["student_id"]]
                total = sum(subjects.values())
                percentage = round(total * 100.0 / (exam["max_marks"] * len(subjects)), 2)
                passed = all(m * 100.0 / exam["max_marks"] >= 33 for m in subjects.values())
                rows[s["student_id"]] = dict(name=s["student_name"], subjects=subjects, total=total,
                                             out_of=exam["max_marks"] * len(subjects), percentage=percentage,
                                             grade=grade(percentage), result="Pass" if passed else "Fail")
        for r in rows.values():
            r["rank"] = 1 + sum(1 for o in rows.values() if o["total"] > r["total"])
            r["of"] = len(rows)
        shown = [rows[s["student_id"]] for s in shown if s["student_id"] in rows]
        if not shown:
            raise Fail("No result found")
        return "%s (%s) %s" % (title, exam_type["exam_type_name"], session["session_name"]), exam["max_marks"], shown

    def marksheet_page(self, f):
        title, max_marks, rows = self.marksheet(f)
        e = html.escape
        out = ["<html><head><meta charset='utf-8'><title>Marksheet</title></head><body>", "<h2>%s</h2>" % e(title)]
        if f["message_type"] == "individual":
            r = rows[0]
            out.append("<h3>%s</h3><table border='1'><tr><th>Subject</th><th>Marks</th><th>Out of</th></tr>" % e(r["name"]))
            out += ["<tr><td>%s</td><td>%s</td><td>%s</td></tr>" % (e(s), m, max_marks) for s, m in r["subjects"].items()]
            out.append("<tr><th>Total</th><th>%s</th><th>%s</th></tr></table>" % (r["total"], r["out_of"]))
            out.append("<p>Percentage: %s%%</p><p>Grade: %s</p><p>Result: %s</p><p>Rank in class: %s of %s</p>"
                       % (r["percentage"], r["grade"], r["result"], r["rank"], r["of"]))
        else:
            out.append("<table border='1'><tr><th>Student</th><th>Total</th><th>Percentage</th><th>Grade</th>"
                       "<th>Result</th><th>Rank</th></tr>")
            out += ["<tr><td>%s</td><td>%s / %s</td><td>%s%%</td><td>%s</td><td>%s</td><td>%s</td></tr>"
                    % (e(r["name"]), r["total"], r["out_of"], r["percentage"], r["grade"], r["result"], r["rank"])
                    for r in rows]
            out.append("</table>")
        return "\n".join(out + ["</body></html>"])


class Handler(BaseHTTPRequestHandler):
    school = None

    def base(self):
        return "http://" + self.headers.get("Host", "127.0.0.1:%d" % self.server.server_port)

    def send(self, code, body, kind):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        calls = {"/teacher_api": School.CALLS, "/marksheet_api": School.MARKSHEET_CALLS}.get(self.path)
        if calls is None:
            return self.send(404, "Not found", "text/plain")
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        f = {k: v[0] for k, v in urllib.parse.parse_qs(body, keep_blank_values=True).items()}
        try:
            message, fields = self.school.call(calls, f, self.base())
            answer = dict(status="true", message=message, **fields)
        except Fail as e:
            answer = {"status": "false", "message": str(e)}
        self.send(200, json.dumps(answer), "application/json")

    def do_GET(self):
        path, _, query = self.path.partition("?")
        if path.startswith("/images/"):
            name = os.path.basename(path)
            file = os.path.join(HERE, "images", name)
            if name and os.path.isfile(file):
                with open(file, "rb") as img:
                    data = img.read()
                self.send_response(200)
                self.send_header("Content-Type", "image/png")
                self.send_header("Content-Length", str(len(data)))
                self.end_headers()
                return self.wfile.write(data)
        elif path == "/marksheet":
            f = {k: v[0] for k, v in urllib.parse.parse_qs(query).items()}
            try:
                with self.school.lock:
                    return self.send(200, self.school.marksheet_page(f), "text/html; charset=utf-8")
            except (Fail, KeyError) as e:
                return self.send(404, "No marksheet: %s" % e, "text/plain")
        self.send(404, "Not found", "text/plain")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8642)
    args = parser.parse_args()
    with open(os.path.join(HERE, "school_data.json"), encoding="utf-8") as data:
        Handler.school = School(json.load(data))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("school server stand-in on http://127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
