-- Channel database served as http://backend.example/dd (stand-in data made for this project).
-- Build: python3 -c "import sqlite3;c=sqlite3.connect('dd');c.executescript(open('dd.sql',encoding='utf-8').read());c.close()"
-- db_tv_info: idtab 1-5 = tabs; linkplay2 -1/5/6 = source kind of tabs 3-5; tagchannel = yourtv key, m3u8 URL or Turkish slug.
-- db_rd_info: link is stored shifted per character, the form in which the app reads it; linkPlay = now-playing page.
PRAGMA user_version = 1;
CREATE TABLE IF NOT EXISTS db_tv_info('id' INTEGER PRIMARY KEY NOT NULL,'name' TEXT,'linkplay1' TEXT,'tagchannel' TEXT,'linkplay2' TEXT,'linkplay3' TEXT,'linklist1' TEXT,'linklist2' TEXT,'icon' TEXT,'idtab' TEXT,'idcatgory' TEXT,'filter' INTEGER,'love' INTEGER);
INSERT INTO db_tv_info VALUES (1, 'شبکه یک', '-1', 'tv1', '-1', '-1', 'http://guide.irantv.example/tv1.html', '-1', 'a1', '1', '0', 0, 1);
INSERT INTO db_tv_info VALUES (2, 'شبکه خبر', '-1', 'khabar', '-1', '-1', 'http://guide.irantv.example/khabar.html', '-1', 'a2', '1', '1', 0, 1);
INSERT INTO db_tv_info VALUES (3, 'شبکه ورزش', '-1', 'varzesh', '-1', '-1', '-1', '-1', 'a3', '1', '2', 0, 1);
INSERT INTO db_tv_info VALUES (4, 'شبکه نمایش', '-1', 'http://hls.irantv.example/direct/namayesh/index.m3u8', '-1', '-1', 'http://guide.irantv.example/namayesh.html', '-1', 'a4', '1', '5', 2, 1);
INSERT INTO db_tv_info VALUES (5, 'شبکه تبریز', '-1', 'tabriz', '-1', '-1', 'http://guide.irantv.example/tabriz.html', '-1', 'a5', '2', '8', 0, 1);
INSERT INTO db_tv_info VALUES (6, 'شبکه اصفهان', '-1', 'esfahan', '-1', '-1', 'http://guide.irantv.example/esfahan.html', '-1', 'a6', '2', '8', 0, 1);
INSERT INTO db_tv_info VALUES (7, 'شبکه فارس', '-1', 'http://hls.irantv.example/direct/fars/index.m3u8', '-1', '-1', '-1', '-1', 'a7', '2', '8', 0, 1);
INSERT INTO db_tv_info VALUES (8, 'ماهواره آوا', '-1', 'http://hls.sattv.example/ava/index.m3u8', '-1', '-1', 'http://guide.sattv.example/ava.html', '-1', 'a8', '3', '4', 0, 1);
INSERT INTO db_tv_info VALUES (9, 'تی آر تی ۱', '-1', 'trt-1', '5', '-1', 'http://guide.sattv.example/trt-1.html', '-1', 'a9', '3', '0', 0, 2);
INSERT INTO db_tv_info VALUES (10, 'مستند ماهواره', '-1', 'http://live.sattv.example/mostanad/playlist.m3u8', '6', '-1', '-1', '-1', 'a10', '3', '6', 3, 1);
INSERT INTO db_tv_info VALUES (11, 'کانال ۷', '-1', 'kanal-7', '5', '-1', 'http://guide.sattv.example/kanal-7.html', '-1', 'a11', '4', '0', 0, 2);
INSERT INTO db_tv_info VALUES (12, 'خبر عربی', '-1', 'http://hls.sattv.example/arabnews/index.m3u8', '-1', '-1', 'http://guide.sattv.example/arabnews.html', '-1', 'a12', '4', '1', 8, 4);
INSERT INTO db_tv_info VALUES (13, 'اخبار جهان', '-1', 'http://live.sattv.example/worldnews/playlist.m3u8', '6', '-1', 'http://guide.sattv.example/worldnews.html', '-1', 'a13', '4', '1', 0, 5);
INSERT INTO db_tv_info VALUES (14, 'تی آر تی کودک', '-1', 'trt-cocuk', '5', '-1', '-1', '-1', 'a14', '4', '3', 0, 2);
INSERT INTO db_tv_info VALUES (15, 'وبکم دریا', '-1', 'http://cam.webcam.example/darya/index.m3u8', '-1', '-1', '-1', '-1', 'a15', '5', '9', 0, 0);
INSERT INTO db_tv_info VALUES (16, 'وبکم کوه', '-1', 'http://cam.webcam.example/kooh/playlist.m3u8', '6', '-1', '-1', '-1', 'a16', '5', '9', 0, 0);
INSERT INTO db_tv_info VALUES (17, 'وبکم میدان', '-1', '-1', '6', '-1', '-1', '-1', 'a17', '5', '9', 0, 0);
CREATE TABLE IF NOT EXISTS db_rd_info('id' INTEGER PRIMARY KEY NOT NULL,'name' TEXT,'link' TEXT,'linkPlay' TEXT,'icon' TEXT,'idtab' TEXT,'catgory' TEXT,'love' INTEGER,'filter' INTEGER);
INSERT INTO db_rd_info VALUES (1, 'رادیو ایران', 'hp^m', 'http://radio.irantv.example/now/iran.html', 'r1', '1', '0', 1, 0);
INSERT INTO db_rd_info VALUES (2, 'رادیو پیام', 'grqo8,.p^cgl-go`lqu,bw_jojb.jfuc,o_v`k,oj^xjfrr+l1r7', 'http://radio.irantv.example/now/payam.html', 'r2', '1', '4', 1, 0);
INSERT INTO db_rd_info VALUES (3, 'رادیو گفتگو', 'grqo8,.p^cgl-go`lqu,bw_jojb.qqqc^l-dndqdel-km2', 'http://radio.irantv.example/now/goftego.html', 'r3', '1', '1', 1, 0);
INSERT INTO db_rd_info VALUES (4, 'رادیو تبریز', 's__qgw', 'http://radio.irantv.example/now/tabriz.html', 'r4', '2', '8', 1, 0);
INSERT INTO db_rd_info VALUES (5, 'رادیو اصفهان', 'grqo8,.p^cgl-go`lqu,bw_jojb.jfuc,dqc`f^m-mk_vkgps,j2s5', 'http://radio.irantv.example/now/esfahan.html', 'r5', '2', '8', 1, 0);
INSERT INTO db_rd_info VALUES (6, 'رادیو فارس', 'grqo8,.p^cgl-go`lqu,bw_jojb.qqqc^l-c`pp-km2', 'http://radio.irantv.example/now/fars.html', 'r6', '2', '8', 1, 2);
INSERT INTO db_rd_info VALUES (7, 'رادیو عربی', 'grqo8,.p^cgl-q^srs-cu`kmkc,kgsd-^q__h-mk_vkgps,j2s5', 'http://radio.sattv.example/now/arabi.html', 'r7', '3', '1', 4, 0);
INSERT INTO db_rd_info VALUES (8, 'رادیو ترکی', 'grqo8,.p^cgl-q^srs-cu`kmkc,rrod_j.rrqif-km2', 'http://radio.sattv.example/now/turki.html', 'r8', '3', '4', 2, 0);
INSERT INTO db_rd_info VALUES (9, 'رادیو انگلیسی', 'dldkgpg', 'http://radio.sattv.example/now/english.html', 'r9', '3', '1', 5, 0);
