-- UCSC genome tables read by dbData.DataQuery, only the columns it uses.
-- Load into a database named after the assembly (hg18, mm9):
--   mysql --user=root -e "CREATE DATABASE IF NOT EXISTS hg18"
--   mysql --user=root hg18 < src/main/resources/dbData/genome_schema.sql

CREATE TABLE IF NOT EXISTS refGene (
	name varchar(255) NOT NULL,
	chrom varchar(255) NOT NULL,
	strand char(1) NOT NULL,
	txStart int unsigned NOT NULL,
	txEnd int unsigned NOT NULL,
	exonStarts longblob NOT NULL,
	exonEnds longblob NOT NULL,
	name2 varchar(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS chromInfo (
	chrom varchar(255) NOT NULL,
	size int unsigned NOT NULL
);

CREATE TABLE IF NOT EXISTS cpgIslandExt (
	chrom varchar(255) NOT NULL,
	chromStart int unsigned NOT NULL,
	chromEnd int unsigned NOT NULL,
	name varchar(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS wgRna (
	chrom varchar(255) NOT NULL,
	chromStart int unsigned NOT NULL,
	chromEnd int unsigned NOT NULL,
	name varchar(255) NOT NULL,
	strand char(1) NOT NULL,
	type varchar(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS chr1_rmsk (
	genoName varchar(255) NOT NULL,
	genoStart int unsigned NOT NULL,
	genoEnd int unsigned NOT NULL,
	strand char(1) NOT NULL,
	repName varchar(255) NOT NULL,
	repFamily varchar(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS affyMOE430 (
	qName varchar(255) NOT NULL,
	tName varchar(255) NOT NULL,
	strand char(1) NOT NULL,
	tStart int unsigned NOT NULL,
	tEnd int unsigned NOT NULL
);
