-- einvTran: the central e-invoice station list (DbUtil.getEinvStations and its siblings).

create table station (
	id varchar(10) not null default '',
	cid int4 not null default 0,
	name varchar(60) not null default '',
	uid varchar(10) not null default '',
	ip varchar(40) not null default '',
	ip_222 varchar(40) not null default '',
	ip_3s varchar(40) not null default '',
	begin_yn varchar(1) not null default '',
	primary key (id)
);
