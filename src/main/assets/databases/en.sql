-- Bundled film table (assets/databases/en.db), stand-in data made for this project.
-- Build: python3 -c "import sqlite3;c=sqlite3.connect('en.db');c.executescript(open('en.sql',encoding='utf-8').read());c.close()"
-- The CREATE is dbHealperMovieEn's statement (mended). link = film page, cover = poster (the grid asks for <name>_Wauto_H500.jpg).
PRAGMA user_version = 1;
CREATE TABLE IF NOT EXISTS 'en' ('id'INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'name' TEXT , 'link' TEXT, 'cover' TEXT, 'country' TEXT, 'langueg' TEXT, 'cat' TEXT , 'rang' TEXT, 'rait' TEXT );
INSERT INTO 'en' VALUES (1, 'The Quiet Harbor', 'http://movies.example/movie/the-quiet-harbor/', 'http://movies.example/covers/the-quiet-harbor.jpg', 'آمریکا، کانادا، استرالیا', '{"0":"انگلیسی"}', '{"0":"درام","1":"رازآلود","2":"جنایی"}', 'PG-13', '7.4');
INSERT INTO 'en' VALUES (2, 'Northern Lights', 'http://movies.example/movie/northern-lights/', 'http://movies.example/covers/northern-lights.jpg', 'انگلیس، ایرلند', '{"0":"انگلیسی"}', '{"0":"ماجراجویی","1":"فانتزی","2":"خانوادگی"}', 'PG', '6.9');
INSERT INTO 'en' VALUES (3, 'کوچه های باران', 'http://movies.example/movie/koocheha-ye-baran/', 'http://movies.example/covers/koocheha-ye-baran.jpg', 'ایران', '{"0":"فارسی"}', '{"0":"درام","1":"خانوادگی"}', '+12', '7.8');
INSERT INTO 'en' VALUES (4, 'Iron Meadow', 'http://movies.example/movie/iron-meadow/', 'http://movies.example/covers/iron-meadow.jpg', 'آلمان، فرانسه، ایتالیا', '{"0":"آلمانی","1":"فرانسوی"}', '{"0":"جنگ","1":"تاریخی","2":"اکشن"}', 'R', '7.1');
INSERT INTO 'en' VALUES (5, 'Paper Moons', 'http://movies.example/movie/paper-moons/', 'http://movies.example/covers/paper-moons.jpg', 'هند، ژاپن، چین', '{"0":"انگلیسی","1":"ژاپنی"}', '{"0":"انیمیشن","1":"کمدی","2":"خانوادگی"}', 'G', '8.0');
INSERT INTO 'en' VALUES (6, 'سایه های شهر', 'http://movies.example/movie/sayeha-ye-shahr/', 'http://movies.example/covers/sayeha-ye-shahr.jpg', 'ایران', '{"0":"فارسی"}', '{"0":"جنایی","1":"دلهره آور"}', '+15', '6.8');
INSERT INTO 'en' VALUES (7, 'آخرین قطار', 'http://movies.example/movie/akharin-ghatar/', 'http://movies.example/covers/akharin-ghatar.jpg', 'ایران', '{"0":"فارسی"}', '{"0":"مستند","1":"تاریخی"}', '+12', '7.2');
INSERT INTO 'en' VALUES (8, 'Cold Signal', 'http://movies.example/movie/cold-signal/', 'http://movies.example/covers/cold-signal.jpg', 'سوئد، دانمارک، اسپانیا', '{"0":"سوئدی","1":"انگلیسی"}', '{"0":"علمی تخیلی","1":"ترسناک","2":"دلهره آور"}', 'R', '6.5');
