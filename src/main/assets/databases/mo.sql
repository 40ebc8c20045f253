-- Bundled series and Iranian-film database (assets/databases/mo), stand-in data made for this project.
-- Build: python3 -c "import sqlite3;c=sqlite3.connect('mo');c.executescript(open('mo.sql',encoding='utf-8').read());c.close()"
-- series.root and cinema.link are stored shifted per character, the form in which the app reads them.
-- Episode link = root + part["n"] + "." + format; cinema.id = the film's id in en.
PRAGMA user_version = 1;
CREATE TABLE series ('id' INTEGER PRIMARY KEY NOT NULL, 'name' TEXT, 'logo' TEXT, 'year' INTEGER, 'ekran' INTEGER, 'howpart' INTEGER, 'summer' TEXT, 'root' TEXT, 'part' TEXT, 'member' TEXT, 'format' TEXT);
INSERT INTO series VALUES (1, 'کوچه نارنج', 'http://series.example/poster/narenj-alley.png', 1396, 0, 3, 'ماجرای چند همسایه در یک کوچه قدیمی که با آمدن مستاجری تازه به هم گره می‌خورد.', 'grqo8,.qbqgbr,bw_jojb.dfkcp.l^qcki+^kjbx-', '{"1":"E01","2":"E02","3":"E03"}', 'مریم صالحی، بهرام نادری، سارا کیانی', 'mp4');
INSERT INTO series VALUES (2, 'چراغ دریا', 'http://series.example/poster/sea-lamp.png', 1398, 0, 4, 'نگهبان یک فانوس دریایی در جنوب، رازی قدیمی را از دل شب‌های طوفانی بیرون می‌کشد.', 'grqo8,.qbqgbr,bw_jojb.dfkcp.qb`+i`km.', '{"1":"E01","2":"E02","3":"E03","4":"E04"}', 'حسین رستمی، لیلا فرهمند', 'mp4');
INSERT INTO series VALUES (3, 'روزهای برفی', 'http://series.example/poster/snowy-days.png', 1399, 0, 2, 'خانواده‌ای که در زمستانی سخت در روستایی کوهستانی گرفتار برف شده‌اند.', 'grqo8,.qbqgbr,bw_jojb.dfkcp.qknuv,b^xq,', '{"1":"E01","2":"E02"}', 'نرگس امینی، رضا توکلی، علی زارع', 'mp4');
INSERT INTO series VALUES (4, 'شهر کاغذی', 'http://series.example/poster/paper-city.png', 1401, 1, 3, 'روزنامه‌نگاری جوان در پی حقیقت پرونده‌ای که همه می‌خواهند فراموش شود.', 'grqo8,.qbqgbr,bw_jojb.dfkcp.n^oco,afsw,', '{"1":"E01","2":"E02","3":"E03"}', 'پرستو یزدانی، کامران شریفی', 'mp4');
CREATE TABLE cinema ('id' INTEGER PRIMARY KEY NOT NULL, 'name' TEXT, 'link' TEXT, 'rait' TEXT);
INSERT INTO cinema VALUES (3, 'کوچه های باران', 'grqo8,.klugbr,bw_jojb.bi.ilnaedf^,wb,`^q_k-km3', '7.8');
INSERT INTO cinema VALUES (6, 'سایه های شهر', 'grqo8,.klugbr,bw_jojb.bi.q^xce`+vd+pg_eq,jo2', '6.8');
INSERT INTO cinema VALUES (7, 'آخرین قطار', 'grqo8,.klugbr,bw_jojb.bi._hg_ohl*ff^s_o-km3', '7.2');
INSERT INTO cinema VALUES (9, 'باغ انار', 'grqo8,.klugbr,bw_jojb.bi.`^ff*d+^m_o-km3', '7.5');
