;Code of powerup $1, included inside its own namespace by Filelist.asm
main:
	RTL
